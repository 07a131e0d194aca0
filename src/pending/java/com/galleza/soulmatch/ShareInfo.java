package com.galleza.soulmatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the share dialogs share: the platform keys, link, text and the platforms (tags) offered.
 */
public class ShareInfo implements Serializable {
    public String accessKey;
    public String appSecret;
    public String title;
    public String redirectUri;
    public String scope;
    public String subtitle;
    public String summary;
    public String detail;
    public String context;
    public ArrayList<String> tags;
    /**
     * Per-platform overrides of the share text and link, found by their type.
     */
    public List<ShareConfig.ShareData> platformShares;

    public ShareInfo() {
    }

    public ShareInfo(String accessKey, String appSecret, String title, String redirectUri, String scope) {
        this.accessKey = accessKey;
        this.appSecret = appSecret;
        this.title = title;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }
}
