package com.galleza.soulmatch;

/**
 * Supplies a value on each get, such as the directory a FileStore is based on.
 */
public interface Provider<T> {
    T get();
}
