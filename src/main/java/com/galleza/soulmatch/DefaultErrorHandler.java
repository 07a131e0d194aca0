/*
 * Turns an Rx error into a value of type R: call logs the throwable's full stack trace under the
 * IKNetwork tag, then returns whatever the subclass's mapError builds from it.
 */
package com.galleza.soulmatch;

import android.util.Log;

import rx.functions.Func1;

/**
 * @Description 默认实现一个通用的错误回调处理 {@link #handleError(Throwable)}。如果需要对某些已知错误进行定制处理 {@link #mapError(Throwable)}
 */
public abstract class DefaultErrorHandler<R> implements Func1<Throwable, R> {

    @Override
    public R call(Throwable throwable) {
        return handleError(throwable);
    }

    public R handleError(Throwable throwable) {
        Log.e("IKNetwork", Log.getStackTraceString(throwable));
        return mapError(throwable);
    }

    public abstract R mapError(Throwable throwable);
}
