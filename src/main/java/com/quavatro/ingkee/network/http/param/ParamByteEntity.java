/*
 * Holds a raw byte body and a URL in public fields; every interface method here stores nothing and
 * returns null.
 */
package com.quavatro.ingkee.network.http.param;

import com.galleza.soulmatch.RequestDelegate;

import java.util.LinkedHashMap;

public class ParamByteEntity implements IParamEntity {
    public byte[] bytes;
    public String requestUrl;

    /**
     * Ignores the argument, so the requestUrl field stays unchanged, and chaining on the null
     * result throws.
     */
    @Override
    public ParamEntity requestUrl(String requestUrl) {
        return null;
    }

    @Override
    public ParamEntity headers(LinkedHashMap map) {
        return null;
    }

    @Override
    public ParamEntity builder(RequestDelegate builder) {
        return null;
    }

    @Override
    public RequestDelegate getBuilder() {
        return null;
    }
}
