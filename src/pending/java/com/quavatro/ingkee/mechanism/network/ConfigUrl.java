/*
 * Maps each constant to a lookup key and resolves its URL through the UrlConfigManager singleton
 * on every getUrl call, so the address itself is never stored here and always reflects that
 * manager's configuration at call time.
 */
package com.quavatro.ingkee.mechanism.network;

import com.galleza.soulmatch.UrlConfigManager;

public enum ConfigUrl {
    IMAGE_SCALE("IMAGE_SCALE"),
    IMAGE_UPLOAD("IMAGE_UPLOAD"),
    IMAGE("IMAGE"),
    CONVERSION_QA("CONVERSION_QA"),
    LRC_DOWNLOAD("LRC_DOWNLOAD"),
    BZ_MEDIAURL("BZ_MEDIAURL"),
    DRC_DOWNLOAD("DRC_DOWNLOAD"),
    FEEDBACK_REPORT("FEEDBACK_REPORT"),
    VOICE_UPLOAD("VOICE_UPLOAD"),
    CERTIF_AUTH_PAGE("CERTIF_AUTH_PAGE"),
    USER_INKE_VERIFY("USER_INKE_VERIFY"),
    LOG_BASIC_RT("LOG_BASIC_RT"),
    LOG_BASIC_NRT("LOG_BASIC_NRT"),
    LOG_LIVE_QUALITY_RT("LOG_LIVE_QUALITY_RT"),
    LOG_CLICK_PV_NRT("LOG_CLICK_PV_NRT"),
    LOG_USER_ACTION_NRT("LOG_USER_ACTION_NRT"),
    LOG_BASIC_RT_BK("LOG_BASIC_RT_BK"),
    LOG_BASIC_NRT_BK("LOG_BASIC_NRT_BK"),
    LOG_LIVE_QUALITY_RT_BK("LOG_LIVE_QUALITY_RT_BK"),
    LOG_CLICK_PV_NRT_BK("LOG_CLICK_PV_NRT_BK"),
    LOG_USER_ACTION_NRT_BK("LOG_USER_ACTION_NRT_BK"),
    CERTIF_USER_INFO("CERTIF_USER_INFO"),
    VOICE_DOWNLOAD("VOICE_DOWNLOAD"),
    RANK_INFO_PAGE("RANK_INFO_PAGE");

    /**
     * Each key is spelled exactly like its constant's name and is passed through as is.
     */
    private String key;

    ConfigUrl(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        // Nothing is cached, so each call repeats the lookup; for example, IMAGE_UPLOAD.getUrl()
        // asks the manager for "IMAGE_UPLOAD" each time.
        return UrlConfigManager.getInstance().getUrl(getKey());
    }
}
