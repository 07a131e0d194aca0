package com.galleza.soulmatch;

/**
 * The result of one login request: onStart before it is sent, onResult with the server's model
 * (null on failure without a model) and its result code.
 */
public interface LoginResultCallback<T> {
    default void onStart() {
    }

    void onResult(T result, int resultCode);

    void onComplete();
}
