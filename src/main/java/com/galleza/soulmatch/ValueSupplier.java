package com.galleza.soulmatch;

/**
 * Supplies a value on each get(). Wrapped by com.quavatro.ingkee.base.utils.guava.Suppliers to
 * compute it once or to serialise access.
 */
public interface ValueSupplier<T> {
    T get();
}
