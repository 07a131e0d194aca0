package com.galleza.soulmatch;

public final class UInt8Constants {
    /**
     * Shared instances are built once at class load from of(0) and of(1).
     */
    public static final UInt8 ZERO = UInt8.of(0);
    public static final UInt8 ONE = UInt8.of(1);
}
