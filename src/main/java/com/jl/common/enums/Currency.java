/*
 * Holds integer currency codes; the legacy type is marked deprecated. UNSET lies outside the 1 to
 * 5 range of real codes, so it can serve as a no-value marker.
 */
package com.jl.common.enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
public interface Currency {

    int UNSET = 999;

    int CNY = 1;
    int HKD = 2;
    int USD = 3;
    int VND = 4;
    int NTW = 5;

    /**
     * Marker for parameters and fields holding these codes; it is dropped at compile time and
     * enforces nothing at runtime.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    @interface Currencies {}
}
