package com.galleza.soulmatch;

/**
 * A GET of url.
 */
public class GetRequest extends BaseRequest {
    public GetRequest(String url) {
        super(url);
    }
}
