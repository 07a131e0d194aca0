package com.galleza.soulmatch;

/**
 * Static utility methods pertaining to plain {@code Object} instances.
 */
public final class ObjectUtils {

    /**
     * Determines whether two possibly-null objects are equal. Returns:
     *
     * <ul>
     *   <li>{@code true} if {@code a} and {@code b} are both null.
     *   <li>{@code true} if {@code a} and {@code b} are both non-null and they are equal according
     *       to {@link Object#equals(Object)}.
     *   <li>{@code false} in all other situations.
     * </ul>
     */
    public static boolean areEqual(Object a, Object b) {
        // equals is only called on a non-null a, so a null b is left to a's own equals to reject.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns the hash code of {@code a}, or 0 if it is null.
     */
    public static int hashOf(Object a) {
        // Null hashes to 0, matching areEqual, where two nulls count as equal.
        return a == null ? 0 : a.hashCode();
    }
}
