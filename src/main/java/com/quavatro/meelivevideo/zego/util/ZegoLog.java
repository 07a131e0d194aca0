/*
 * Debug-gated logger that wraps SDKToolkit.INKELOGE under one fixed tag and frames every message
 * between arrow markers. v, w, i and d print only while isDebug is true, and e prints regardless.
 */
package com.quavatro.meelivevideo.zego.util;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

public class ZegoLog {
    private final static String TAG = "INKE_ZEGO";
    /**
     * Starts true; setDebuggable(false) silences every level except e.
     */
    private static boolean isDebug = true;

    public static void v(String message) {
        if (isDebug) {
            // For example v("start") logs "------> start <------" under the tag.
            SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
        }
    }

    public static void w(String message) {
        if (isDebug) {
            SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
        }
    }

    public static void i(String message) {
        if (isDebug) {
            SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
        }
    }

    public static void d(String message) {
        if (isDebug) {
            SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
        }
    }

    public static void e(String message) {
        SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
    }

    public static void setDebuggable(boolean debuggable){
        ZegoLog.isDebug = debuggable;
    }
}
