package com.galleza.soulmatch;

/**
 * Takes one value (a listener, a parsed message) and acts on it.
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
