package com.galleza.soulmatch;

/**
 * A third-party login's authorisation: the platform ("weixin", "qq"), the code or token it gave,
 * the account secret and the visitor id of a guest who logs in (0 for none).
 */
public class AuthResultModel {
    private final String platform;
    private final String code;
    private final String secret;
    private int visitorId;

    public AuthResultModel(String platform, String code, String secret) {
        this.platform = platform;
        this.code = code;
        this.secret = secret;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public String getSecret() {
        return secret;
    }

    public int getVisitorId() {
        return visitorId;
    }
}
