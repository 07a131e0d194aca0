/*
 * Adapts an OkHttp call to an RxJava 1 Emitter. execute makes a fresh Call from the stored
 * request, enqueues it, and emits one CacheableResponse passed through ResponseInterceptors
 * followed by completion. Only a socket timeout reaches onError; other IO failures arrive as
 * normal values whose body is the exception message.
 */
package com.galleza.soulmatch;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

public class OkHttpCallOnSubscribe implements Action1 {
    private Call call;
    private OkHttpClient client;

    @Override
    public void call(Object o) {
        // The argument must be an Emitter, or the cast throws.
        execute((Emitter<CacheableResponse>) o);
    }

    public OkHttpCallOnSubscribe(OkHttpClient client, Call call) {
        this.call = call;
        this.client = client;
    }

    public void execute(final Emitter<CacheableResponse> emitter) {
        okhttp3.Callback listener = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    emitter.onError(e);
                } else {
                    CacheableResponse wrapper = new CacheableResponse("", null);
                    wrapper.setBody(e.getMessage());
                    emitter.onNext(ResponseInterceptors.applyInterceptors(wrapper));
                    emitter.onCompleted();
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // The whole body is read into a string before emitting, then the body is closed
                // after onCompleted.
                final String body = response.body().string();
                final Headers headers = response.headers();
                CacheableResponse wrapper = new CacheableResponse(body, headers);
                emitter.onNext(ResponseInterceptors.applyInterceptors(wrapper));
                emitter.onCompleted();
                response.body().close();
            }
        };

        // cancel reads the call field when it runs, so it cancels the new Call made below, not the
        // one passed to the constructor.
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                call.cancel();
            }
        });

        // 用原请求新建一个 Call 再异步执行
        call = client.newCall(call.request());
        // Enqueueing runs the request off the caller's thread, and emission happens from the
        // OkHttp callback.
        call.enqueue(listener);
    }
}
