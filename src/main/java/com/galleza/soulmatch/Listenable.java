/*
 * Lets callers register a callback that runs on a chosen Executor and receives either a success
 * result or a failure Throwable.
 */
package com.galleza.soulmatch;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * An async result that notifies registered callbacks.
 */
public interface Listenable<T> {

    void addListener(@NonNull Executor executor, @NonNull Callback2<T> callback);

    void removeListener(@NonNull Callback2<T> callback);

    interface Callback2<T> {

        void onSuccess(@NonNull T result);

        void onFailure(@NonNull Throwable t);
    }
}
