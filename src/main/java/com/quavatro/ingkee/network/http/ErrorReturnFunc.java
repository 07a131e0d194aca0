package com.quavatro.ingkee.network.http;

import rx.functions.Func1;

/**
 * An onErrorReturn function: turns the error into the value the stream ends with.
 */
public abstract class ErrorReturnFunc<T> implements Func1<Throwable, T> {

    public abstract T onErrorReturn(Throwable throwable);

    @Override
    public T call(Throwable throwable) {
        return onErrorReturn(throwable);
    }
}
