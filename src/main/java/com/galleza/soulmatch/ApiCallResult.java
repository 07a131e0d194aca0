/*
 * Holds an integer code, a typed response and a flag telling whether the result came from cache.
 * Code and response have getters. The flag appears only in toString, under the key
 * resultFormCache.
 */
package com.galleza.soulmatch;

public final class ApiCallResult<T> {
    private   int     code;
    private   T       response;
    private final boolean resultFromCache;

    /**
     * @param resultFromCache  是否来自成功的缓存结果
     */
    public ApiCallResult(int code, T response, boolean resultFromCache) {
        this.code = code;
        this.response = response;
        this.resultFromCache = resultFromCache;
    }


    public final int getCode() {
        return this.code;
    }

    public final T getResponse() {
        return this.response;
    }

    public final String toString() {
        return "{code:" + this.code + ", response:" + this.response + ", resultFormCache:" + resultFromCache + "}";
    }


}
