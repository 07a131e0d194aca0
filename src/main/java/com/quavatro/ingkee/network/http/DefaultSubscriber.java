/*
 * Rx subscriber that ignores values and completion and logs any error under the IKNetwork tag,
 * wrapped with the request tag given at construction.
 */
package com.quavatro.ingkee.network.http;

import android.util.Log;

import rx.Subscriber;

public class DefaultSubscriber<T> extends Subscriber<T> {
    private String requestTag = "";

    static class InkeSubscriberException extends RuntimeException {
        InkeSubscriberException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    private DefaultSubscriber() {
    }

    public DefaultSubscriber(String emitHost) {
        this.requestTag = emitHost;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Wrapping e keeps its stack trace as the cause while the request tag becomes the message.
        Log.e("IKNetwork", Log.getStackTraceString(new InkeSubscriberException(this.requestTag, e)));
    }

    @Override
    public void onNext(T t) {
    }
}
