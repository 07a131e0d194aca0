package com.galleza.soulmatch;

import rx.functions.Func1;

/**
 * Wraps at most one non-null value; an absent value is stored as null and isPresent reports it.
 */
public final class OptionalValue<T> {
    /**
     * One shared empty instance serves every type parameter; the unchecked cast in empty cannot
     * fail because it holds no T.
     */
    private static final OptionalValue<?> EMPTY =
            new OptionalValue<>();

    private final T value;

    private OptionalValue() {
        this.value = null;
    }

    public static <T> OptionalValue<T> empty() {
        @SuppressWarnings("unchecked") OptionalValue<T> t =
                (OptionalValue<T>) EMPTY;
        return t;
    }

    private OptionalValue(T value) {
        this.value = ValueChecks.requireNonNullValue(value);
    }

    /**
     * Meant for values known to be non-null; use ofNullable when the value may be null.
     */
    public static <T> OptionalValue<T> of(T value) {
        return new OptionalValue<>(value);
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public <U> OptionalValue<U> map(Func1<? super T, ? extends U> mapper) {
        ValueChecks.requireNonNullValue(mapper);
        if (!isPresent()) {
            return empty();
        } else {
            // A mapper that returns null yields empty rather than a present null.
            return OptionalValue.ofNullable(mapper.call(value));
        }
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OptionalValue)) {
            return false;
        }

        OptionalValue<?> other = (OptionalValue<?>) obj;
        // Two empty instances compare equal whatever their type parameter.
        return ValueChecks.equalsNullSafe(value, other.value);
    }

    @Override
    public int hashCode() {
        return ValueChecks.hashCodeNullSafe(value);
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
