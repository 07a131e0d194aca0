package com.galleza.soulmatch;

public final class LifecycleCoroutineScopeImpl {
    /**
     * Shared instances are built once at class load from XI(0) and XI(1).
     */
    public static final AudioAttributesImplApi21Parcelizer ZERO = AudioAttributesImplApi21Parcelizer.XI(0);
    public static final AudioAttributesImplApi21Parcelizer ONE = AudioAttributesImplApi21Parcelizer.XI(1);
}
