/*
 * Serializable record of a download's request settings, with static helpers that convert between a
 * request object and a method string.
 */
package com.quavatro.ingkee.network.download;

import com.galleza.soulmatch.GetRequest;
import com.galleza.soulmatch.BaseRequest;
import com.quavatro.ingkee.network.cache.CacheMode;
import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.mechanism.http.HttpParams;

import java.io.Serializable;

public class DownloadRequest implements Serializable {
    private static final long serialVersionUID = -6883956320373276785L;
    public String cacheKey;
    public CacheMode cacheMode;
    public long cacheTime;
    public HttpHeaders headers;
    public String method;
    public HttpParams params;
    public String url;

    /**
     * Only a GetRequest maps to "get"; any other request, or null, gives an empty string.
     */
    public static String getMethod(BaseRequest request) {
        if (request instanceof GetRequest) {
            return "get";
        }
        return "";
    }

    /**
     * Reverse of getMethod: only "get" yields a GetRequest, anything else gives null, and a null
     * method throws.
     */
    public static BaseRequest createRequest(String url, String method) {
        if (method.equals("get")) {
            return new GetRequest(url);
        }
        return null;
    }
}
