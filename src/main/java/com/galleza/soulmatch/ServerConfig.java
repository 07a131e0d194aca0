package com.galleza.soulmatch;

import android.text.TextUtils;

/**
 * Where the app's HTTP API lives. The base URL comes from a setting, never from a fixed host in
 * the code: the system property {@code soulmatch.server.url} (for example
 * "http://127.0.0.1:18080"), else the environment variable SOULMATCH_SERVER_URL, else the local
 * development server on this machine (http://127.0.0.1:18080, what stubs' DevServer listens on by
 * default). {@link #setBaseUrl} overrides all of them while the process runs.
 */
public final class ServerConfig {
    public static final String PROPERTY = "soulmatch.server.url";
    public static final String ENV = "SOULMATCH_SERVER_URL";
    public static final String LOCAL_DEFAULT = "http://127.0.0.1:18080";

    private static final ServerConfig INSTANCE = new ServerConfig();

    private volatile String baseUrl;

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The base URL without a trailing slash.
     */
    public String getBaseUrl() {
        String url = baseUrl;
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty(PROPERTY);
        }
        if (TextUtils.isEmpty(url)) {
            url = System.getenv(ENV);
        }
        if (TextUtils.isEmpty(url)) {
            url = LOCAL_DEFAULT;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * null goes back to the property, the environment and the local default.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * A path ("user/info" or "/user/info") goes behind the base URL with exactly one slash. A full
     * URL keeps its path and query but gets the base URL's scheme and host, so hosts written in
     * the code (placeholders such as 203.0.113.5) are never called.
     */
    public String resolve(String pathOrUrl) {
        String path = pathOrUrl;
        int scheme = pathOrUrl.indexOf("://");
        if (scheme > 0) {
            int slash = pathOrUrl.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : pathOrUrl.substring(slash);
        }
        return getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }
}
