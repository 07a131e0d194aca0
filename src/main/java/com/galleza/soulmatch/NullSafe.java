/*
 * Null-tolerant equality and hashing, where two nulls are equal and null hashes to 0, plus a check
 * that returns its argument when non-null.
 */
package com.galleza.soulmatch;

import java.util.Objects;

public final class NullSafe {

    public static boolean equalsNullSafe(Object value1, Object value2) {
        return (value1 == null) ? (value2 == null) : value1.equals(value2);
    }

    public static int hashCodeNullSafe(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    public static <T> T requireNonNullValue(T value) {
        Objects.requireNonNull(value);
        return value;
    }
}
