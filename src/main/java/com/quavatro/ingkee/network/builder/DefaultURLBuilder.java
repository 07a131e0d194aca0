/*
 * Holds request settings (params, headers, request type, HTTPS common params) set through
 * chainable setters and hands them to the base class through its overrides. When the base class
 * calls parseAfter, the cache key is recomputed from the url and the base class's parameter maps.
 * This replaces any value given to setCacheKey. urlEncryption passes urls through unchanged, and
 * parseUrlInterceptor returns null.
 */
package com.quavatro.ingkee.network.builder;

import com.galleza.soulmatch.Md5Utils;
import com.galleza.soulmatch.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultURLBuilder extends AbstractURLBuilder {
    private String cacheKey;
    private LinkedHashMap<String, String> mAtomHeaderMap;
    private Map<String, String> mAtomParamsMap;
    private Map<String, String> mHttpsCommonParams;
    /**
     * Stays 0 until setRequestType is called; getReqType reports it as is.
     */
    private byte mRequestType = 0;

    @Override
    public String parseUrlInterceptor(String str) {
        return null;
    }

    public void setHttpsCommonParams(Map<String, String> map) {
        this.mHttpsCommonParams = map;
    }

    public DefaultURLBuilder setCacheKey(String str) {
        this.cacheKey = str;
        return this;
    }

    public DefaultURLBuilder setAtomParamsMap(Map<String, String> map) {
        this.mAtomParamsMap = map;
        return this;
    }

    public DefaultURLBuilder setAtomHeaderMap(LinkedHashMap<String, String> linkedHashMap) {
        this.mAtomHeaderMap = linkedHashMap;
        return this;
    }

    public DefaultURLBuilder setRequestType(byte b) {
        this.mRequestType = b;
        return this;
    }

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return this.mAtomParamsMap;
    }

    @Override
    protected LinkedHashMap<String, String> getAtomHeaderMap(String str) {
        // The string argument is ignored, so the same map comes back for any input.
        return this.mAtomHeaderMap;
    }

    @Override
    protected void parseAfter() {
        parseCacheKey();
    }

    public void parseCacheKey() {
        // Common params are passed before request params, and both are joined onto the url in that
        // order before hashing.
        this.cacheKey = parseCacheKey(this.url, this.commonParamsMap, this.paramsMap);
    }

    // The cache key is the hash of the url joined with all its parameters.
    private String parseCacheKey(String str, Map... mapArr) {
        return Md5Utils.md5String(UrlBuilder.newInstance().build(str, mapArr));
    }

    @Override
    public String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public byte getReqType() {
        return this.mRequestType;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return this.mHttpsCommonParams;
    }

    @Override
    public String urlEncryption(String str) {
        // Identity mapping: the url leaves this builder exactly as given.
        return str;
    }
}
