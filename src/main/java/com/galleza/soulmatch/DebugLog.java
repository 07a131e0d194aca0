/*
 * Prints a hint and an object at error level, only when the caller passes debug as true.
 */
package com.galleza.soulmatch;

import android.util.Log;

/**
 * Log output.
 */
public class DebugLog {

    static {
        boolean flag = InitFlags.enabled;
    }

    public static void logDebug(String name, String hint, Object obj, boolean debug) {
        if (debug) {
            Log.e(name, "==>" + hint + "\n==>" + obj);
        }
    }
}
