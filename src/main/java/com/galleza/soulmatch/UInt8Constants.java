package com.galleza.soulmatch;

public final class UInt8Constants {
    /**
     * Shared instances are built once at class load from of(0) and of(1).
     */
    public static final AudioAttributesImplApi21Parcelizer ZERO = AudioAttributesImplApi21Parcelizer.of(0);
    public static final AudioAttributesImplApi21Parcelizer ONE = AudioAttributesImplApi21Parcelizer.of(1);
}
