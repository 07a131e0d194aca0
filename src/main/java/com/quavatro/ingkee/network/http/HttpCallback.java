package com.quavatro.ingkee.network.http;

/**
 * Told on the main thread how a request sent by HttpSender ended.
 */
public interface HttpCallback<T> {
    /**
     * The server answered with dm_error 0.
     */
    void onSuccess(T result);

    /**
     * The request failed: statusCode is the server's dm_error, the HTTP status when the reply
     * could not be read, or -1 when nothing came back.
     */
    void onFail(int statusCode, String errorMsg);
}
