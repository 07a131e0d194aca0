package com.galleza.soulmatch;

import android.text.TextUtils;

/**
 * Points the app's H5 page URLs at the server the app is set to use (ServerConfig), keeping their
 * path and query. Other schemes (file, javascript, app links) pass unchanged.
 */
public class UrlRewriter {
    private static final UrlRewriter INSTANCE = new UrlRewriter();

    public static UrlRewriter getInstance() {
        return INSTANCE;
    }

    public String rewriteH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return ServerConfig.getInstance().resolve(url);
        }
        return url;
    }
}
