package com.galleza.soulmatch;

/**
 * Hands over each result with its page number. onComplete carries no data.
 */
public interface ResultCallback<T> {
    void onResult(T t, int page);
    void onComplete();
}
