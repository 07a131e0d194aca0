package com.galleza.soulmatch;

/**
 * Hands out a value each time it is asked (the connection's atom parameters).
 */
public interface ValueSource$Supplier<T> {
    T get();
}
