package com.galleza.soulmatch;

/**
 * Turns one value into another and may fail with any exception (the message body encoder).
 */
public interface ThrowingFunction<T, R> {
    R apply(T value) throws Exception;
}
