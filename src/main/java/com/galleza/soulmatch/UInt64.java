/*
 * Wraps a long and shares a single instance for zero. Two instances are equal when their values
 * match, and the hash uses the low bits.
 */
package com.galleza.soulmatch;


public final class UInt64 {
    private static final UInt64
            ZERO = new UInt64(0);

    public static UInt64 of(long v) {
        if (v == 0) {
            return ZERO;
        }
        ConnectionUtils.checkArgument((~0L & v) == v);
        return new UInt64(v);
    }

    public final long value;

    private UInt64(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UInt64 that = (UInt64) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits are used, so values that differ only in their high bits share a
        // hash code.
        return (int) value;
    }

    @Override
    public String toString() {
        return "UInt64{" + value + '}';
    }
}
