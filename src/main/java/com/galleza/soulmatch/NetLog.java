/*
 * Writes debug, warning and error messages to the Android log under NetConfig.TAG, but only while
 * NetConfig reports logging as enabled. The flag is read again on every call.
 */
package com.galleza.soulmatch;

import android.util.Log;

public class NetLog {

    public static void debug(String message) {
        if (NetConfig.getInstance().isLogEnabled()) {
            Log.d(NetConfig.TAG, message);
        }
    }

    public static void warn(String message) {
        if (NetConfig.getInstance().isLogEnabled()) {
            Log.w(NetConfig.TAG, message);
        }
    }

    public static void error(String message) {
        if (NetConfig.getInstance().isLogEnabled()) {
            Log.e(NetConfig.TAG, message);
        }
    }
}
