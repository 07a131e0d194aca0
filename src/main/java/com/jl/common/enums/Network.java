/*
 * Defines the network type labels stored in events. EventFiled uses UNKNOWN when it has no
 * Context.
 */
package com.jl.common.enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface Network {

    String UNKNOWN = "unknown";
    String WIFI = "wifi";
    String MOBILE_2G = "2G";
    String MOBILE_3G = "3G";
    String MOBILE_4G = "4G";
    String MOBILE_5G = "5G";

    /**
     * Source-only marker for values expected to be one of these labels; nothing checks it at
     * runtime.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @interface NetworkType {}

}
