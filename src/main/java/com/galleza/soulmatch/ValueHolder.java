package com.galleza.soulmatch;

/**
 * 单纯持有值
 *
 * @param <T> 持有的值
 */
public class ValueHolder<T> {

    /**
     * volatile makes a set on one thread visible to other threads. A read followed by a set is
     * still not atomic.
     */
    private volatile T value;

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    /** Holds null until a value is set. */
    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
