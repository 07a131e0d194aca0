package com.galleza.soulmatch;

import rx.Subscriber;

/**
 * A subscriber that only needs onNext; onFinish runs when the stream completes or fails.
 */
public abstract class SimpleSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onFinish();
    }

    public abstract void onFinish();
}
