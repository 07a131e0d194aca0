package com.galleza.soulmatch;

import com.quavatro.ingkee.network.http.HttpHeaders;

/**
 * A request of the download library: its URL, the headers to send and a tag the caller can find
 * it by.
 */
public abstract class BaseRequest {
    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Object getTag() {
        return tag;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }
}
