/*
 * Immutable value behind RequestResult that holds a request code, a result code, flags and a
 * description.
 */
package com.galleza.soulmatch;

import java.util.Objects;

final class AutoValue_RequestResult extends RequestResult {
    private final int requestCode;
    private final int resultCode;
    private final int flags;
    private final String description;

    AutoValue_RequestResult(int requestCode, int resultCode, int flags, String description) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.flags = flags;
        // A null description throws a NullPointerException here, before the field is assigned, so
        // getDescription never returns null.
        Objects.requireNonNull(description, "Null description");
        this.description = description;
    }

    @Override
    int getRequestCode() {
        return requestCode;
    }

    @Override
    int getResultCode() {
        return resultCode;
    }

    @Override
    int getFlags() {
        return flags;
    }

    @Override
    String getDescription() {
        return description;
    }
}
