package com.quavatro.ingkee.tracker.utils;

import android.util.Log;

/**
 * Logcat output of the tracker, under the tag "Tracker".
 */
public final class TrackerLogger {
    private static final String TAG = "Tracker";

    private TrackerLogger() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
