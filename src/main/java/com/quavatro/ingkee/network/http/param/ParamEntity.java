/*
 * Mutable parameter holder whose setters assign a field and return this, so a builder, header map
 * and URL can be set in one chained expression.
 */
package com.quavatro.ingkee.network.http.param;

import com.galleza.soulmatch.RequestDelegate;

import java.util.LinkedHashMap;

public class ParamEntity implements IParamEntity {
    private RequestDelegate builder;
    public LinkedHashMap headerMap;
    public String requestUrl;

    @Override
    public ParamEntity requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    @Override
    public ParamEntity headers(LinkedHashMap maps) {
        // Keeps the caller's map object itself, so later changes to that map show through
        // headerMap.
        this.headerMap = maps;
        return this;
    }

    @Override
    public ParamEntity builder(RequestDelegate builder) {
        this.builder = builder;
        return this;
    }

    @Override
    public RequestDelegate getBuilder() {
        return this.builder;
    }
}
