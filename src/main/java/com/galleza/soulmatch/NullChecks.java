/*
 * Two identical null guards. Each returns its argument unchanged, or throws NullPointerException
 * with the given text as message, or "null" when that text is null.
 */
package com.galleza.soulmatch;

public final class NullChecks {

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    public static <T> T checkNotNull(T reference, String errorMessageTemplate) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessageTemplate));
        }
        return reference;
    }
}
