/*
 * Static wrappers that pass each message straight to Logcat at debug, info or error level under
 * one fixed tag, so all of this output can be filtered by that tag.
 */
package com.wellara.core.network.utils;

import android.util.Log;

/**
 * Logcat output of IKNetworkManager, under the tag "IKNetwork".
 */
public final class NetworkLogger {
    private static final String TAG = "IKNetwork";

    private NetworkLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
