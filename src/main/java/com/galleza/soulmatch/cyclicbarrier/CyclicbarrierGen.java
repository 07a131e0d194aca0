/*
 * Loads a native library when the class initializes and exposes one native method that maps a
 * string key to a string.
 */
package com.galleza.soulmatch.cyclicbarrier;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class CyclicbarrierGen implements ProguardKeep {
    static {
        System.loadLibrary("hc7683");
    }

    public static native String cyclicbarrier(String key);
}
