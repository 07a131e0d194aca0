/*
 * Formats each message with its arguments and writes it to logcat under one tag, at debug, warning
 * or error level.
 */
package com.galleza.soulmatch;

import android.util.Log;

/**
 * Logcat lines of the share layer; messages are String.format patterns.
 */
public final class ShareLog {
    private static final String TAG = "Share";

    private ShareLog() {
    }

    public static void debug(String format, Object... args) {
        // A pattern that does not fit its arguments throws an IllegalFormatException here.
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
