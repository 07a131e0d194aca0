package com.galleza.soulmatch;

public interface ResultCallback<T> {
    /**
     * Each user of this interface decides what T is and whether it may be null.
     */
    void onResult(T t);
}
