package com.quavatro.ingkee.base.utils.guava;

import com.galleza.soulmatch.Checks;
import com.galleza.soulmatch.ValueSupplier;

/**
 * Wrappers around ValueSupplier: memoize (compute once) and threadSafe (one caller at a time),
 * usually as threadSafe(memoize(s)), which computes the value once even when several threads ask
 * at once.
 */
public final class Suppliers {

    private Suppliers() {
    }

    /**
     * Calls the delegate on the first get() only and returns that value afterwards, null included.
     * Not synchronised by itself: wrap it with threadSafe when several threads may ask first.
     */
    public static <T> ValueSupplier<T> memoize(ValueSupplier<T> delegate) {
        if (delegate instanceof MemoizingSupplier) {
            return delegate;
        }
        return new MemoizingSupplier<>(Checks.checkNotNull(delegate));
    }

    /**
     * Each get() runs while holding the returned supplier's lock.
     */
    public static <T> ValueSupplier<T> threadSafe(ValueSupplier<T> delegate) {
        return new ThreadSafeSupplier<>(Checks.checkNotNull(delegate));
    }

    /**
     * Always returns the given instance.
     */
    public static <T> ValueSupplier<T> ofInstance(final T instance) {
        return new ValueSupplier<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

    private static final class MemoizingSupplier<T> implements ValueSupplier<T> {
        private final ValueSupplier<T> delegate;
        private volatile boolean initialized;
        private T value;

        MemoizingSupplier(ValueSupplier<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T get() {
            if (!initialized) {
                value = delegate.get();
                initialized = true;
            }
            return value;
        }
    }

    private static final class ThreadSafeSupplier<T> implements ValueSupplier<T> {
        private final ValueSupplier<T> delegate;

        ThreadSafeSupplier(ValueSupplier<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public synchronized T get() {
            return delegate.get();
        }
    }
}
