/*
 * Wraps a Runnable as an RxJava Action0 whose call() runs it on the calling thread.
 */
package com.galleza.soulmatch;

import rx.functions.Action0;

public class RunnableActions {
    public static Action0 toAction(final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }
}
