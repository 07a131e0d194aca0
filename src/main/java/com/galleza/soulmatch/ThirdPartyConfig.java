package com.galleza.soulmatch;

/**
 * The app ids of the third-party sign-in platforms, read from the manifest's meta-data (an empty
 * string when the build names none).
 */
public class ThirdPartyConfig {
    private static final ThirdPartyConfig INSTANCE = new ThirdPartyConfig();

    private String qqAppId;

    private ThirdPartyConfig() {
    }

    public static ThirdPartyConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getQqAppId() {
        if (qqAppId == null) {
            qqAppId = MetaDataReader.readMetaData("QQ_APP_ID", "");
        }
        return qqAppId;
    }
}
