/*
 * Builds OkHttp GET, POST and PUT requests from a URL, an optional header map and, for POST and
 * PUT, a body. Each finished Call is passed with the client to setOnChildScrollUpCallback.create,
 * and the result is configured and returned as an Observable of CacheableResponse. Each builder
 * method locks on the class, so requests are assembled one at a time across threads. addHeaders is
 * the shared step that copies caller headers onto every request.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.network.http.priority.Priority;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Observable;

class getProgressViewStartOffset {
    /**
     * JSON and plain-text media types with a UTF-8 charset, for building RequestBody values passed
     * to post2 and put2.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");

    static Observable<CacheableResponse> get(String url, Map<String, String> headers, boolean isReal, Backoff backoff, Priority priority) {
        synchronized (getProgressViewStartOffset.class) {
            Request.Builder builder = new Request.Builder().url(url);
            addHeaders(builder, headers);
            Request request = builder.build();
            Call call = setColorScheme.getClient().newCall(request);
            // Retry is turned on only when isReal is true, while the backoff is attached in either
            // case.
            return setOnChildScrollUpCallback.create(setColorScheme.getClient(), call)
                    .setRetryEnabled(isReal)
                    .setBackoff(backoff)
                    .toObservable();
        }
    }

    static Observable<CacheableResponse> post2(String url, RequestBody body, Map<String, String> headers, boolean isReal, Backoff backoff, Priority priority) {
        synchronized (getProgressViewStartOffset.class) {
            Request.Builder builder = new Request.Builder().url(url);
            addHeaders(builder, headers);
            // post sets the method, and OkHttp rejects a null body for POST, so body must be
            // non-null here.
            Request request = builder.post(body).build();
            Call call = setColorScheme.getClient().newCall(request);
            return setOnChildScrollUpCallback.create(setColorScheme.getClient(), call)
                    .setRetryEnabled(isReal)
                    .setBackoff(backoff)
                    .toObservable();
        }
    }

    static Observable<CacheableResponse> put2(String url, RequestBody body, Map<String, String> headers, boolean isReal, Backoff backoff, Priority priority) {
        synchronized (getProgressViewStartOffset.class) {
            Request.Builder builder = new Request.Builder().url(url);
            addHeaders(builder, headers);
            // As with POST, put needs a non-null body or the builder throws.
            Request request = builder.put(body).build();
            Call call = setColorScheme.getClient().newCall(request);
            return setOnChildScrollUpCallback.create(setColorScheme.getClient(), call)
                    .setRetryEnabled(isReal)
                    .setBackoff(backoff)
                    .toObservable();
        }
    }

    /**
     * Adds each map entry as a header and returns the same builder for chaining. A null map adds
     * nothing. addHeader appends instead of replacing, so a name already on the builder gets a
     * second value.
     */
    static Request.Builder addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder;
    }
}
