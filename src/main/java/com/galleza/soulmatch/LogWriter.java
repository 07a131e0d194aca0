/*
 * Each level method runs the same format step and hands the text to the matching xlog call, so the
 * levels differ only in which Log method they call.
 */
package com.galleza.soulmatch;

import com.tencent.mars.xlog.Log;

/**
 * Formats AppLog's messages ("%s" placeholders filled from params) and writes them through xlog
 * at the given level.
 */
final class LogWriter {
    private LogWriter() {
    }

    static void verbose(String tag, String message, Object... params) {
        Log.v(tag, format(message, params));
    }

    static void debug(String tag, String message, Object... params) {
        Log.d(tag, format(message, params));
    }

    static void info(String tag, String message, Object... params) {
        Log.i(tag, format(message, params));
    }

    static void warn(String tag, String message, Object... params) {
        Log.w(tag, format(message, params));
    }

    static void error(String tag, String message, Object... params) {
        Log.e(tag, format(message, params));
    }

    private static String format(String message, Object... params) {
        // With no params, or a null array, the message goes out unformatted, so a literal "%s"
        // stays as written; String.valueOf turns a null message into "null".
        return params == null || params.length == 0 ? String.valueOf(message) : LenientFormatter.format(message, params);
    }
}
