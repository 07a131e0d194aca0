/*
 * Holds one HTTP response's URL, headers, body and creation time, with flags for whether it came
 * from a cache and whether it may still be cached.
 */
package com.galleza.soulmatch;

import okhttp3.Headers;

public class CacheableResponse {

    public Headers headers;
    public String url;
    public String body;
    public long timestamp;
    public boolean fromCache;
    public boolean cacheable;

    public CacheableResponse(String url, long timestamp) {
        this.fromCache = false;
        this.cacheable = true;
        this.body = "";
        this.url = url;
        this.timestamp = timestamp;
    }

    public CacheableResponse(String url, Headers headers) {
        this.fromCache = false;
        this.cacheable = true;
        this.body = "";
        this.url = url;
        // This constructor stamps the current time itself, while the other takes the time from the
        // caller and leaves headers null.
        this.timestamp = System.currentTimeMillis();
        this.headers = headers;
    }

    /**
     * Any call clears cacheable, even with an empty body, so a response stays cacheable only until
     * its body is set.
     */
    public void setBody(String body) {
        this.cacheable = false;
        this.body = body;
    }

}
