/*
 * Mutable holder for credential fields such as access key, secret, code, redirect URI, scope and
 * client id, plus an optional title, tags and entries.
 */
package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.List;

public class AuthRequestParams {
    public String accessKey;
    public String appSecret;
    public String redirectUri;
    public String code;
    public String scope;
    public String clientId;

    public String title;
    public ArrayList<String> tags;
    public List<EntryInfo.Entry> entries;

    public AuthRequestParams() {
    }

    /**
     * The arguments give code before redirectUri; clientId, title, tags and entries stay null.
     */
    public AuthRequestParams(String accessKey, String appSecret,
                             String code, String redirectUri, String scope) {
        this.accessKey = accessKey;
        this.appSecret = appSecret;
        this.redirectUri = redirectUri;
        this.code = code;
        this.scope = scope;
    }
}
