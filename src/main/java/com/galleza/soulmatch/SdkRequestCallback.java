/*
 * Callback for a request's outcome: onFailed on error, or onSuccess with the parsed object and raw
 * text.
 */
package com.galleza.soulmatch;

public interface SdkRequestCallback<T> {

    /**
     * 请求出错
     */
    void onFailed(int statusCode, int errorNo, String strMsg, String rawData);

    /**
     * 请求成功返回
     */
    void onSuccess(int errno, String errmsg, int statusCode, T rspObj, String rawData);
}
