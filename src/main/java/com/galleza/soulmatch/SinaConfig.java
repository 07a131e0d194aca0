package com.galleza.soulmatch;

/**
 * Weibo app key, redirect URL and scope (one comma-separated string) for the share layer.
 */
public class SinaConfig {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public SinaConfig(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
