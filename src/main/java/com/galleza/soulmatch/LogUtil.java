/*
 * Static logging helpers that check a level before writing to android.util.Log and shorten long
 * tags on older platforms. Each two-argument method forwards a null Throwable to its
 * three-argument form. That form checks the matching isXEnabled and then logs under the truncated
 * tag.
 */
package com.galleza.soulmatch;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LogUtil {

    /**
     * Only used as the threshold in the isXEnabled checks. At DEBUG, all four checks pass on their
     * first operand, so Log.isLoggable only decides the result if this value is raised.
     */
    private static int logLevel = Log.DEBUG;

    public static boolean isDebugEnabled(String tag) {
        // The || short-circuits, so truncateTag and Log.isLoggable run only when logLevel is above
        // DEBUG.
        return logLevel <= Log.DEBUG || Log.isLoggable(truncateTag(tag), Log.DEBUG);
    }

    public static boolean isInfoEnabled(String tag) {
        return logLevel <= Log.INFO || Log.isLoggable(truncateTag(tag), Log.INFO);
    }

    public static boolean isWarnEnabled(String tag) {
        return logLevel <= Log.WARN || Log.isLoggable(truncateTag(tag), Log.WARN);
    }

    public static boolean isErrorEnabled(String tag) {
        return logLevel <= Log.ERROR || Log.isLoggable(truncateTag(tag), Log.ERROR);
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable t) {
        if (isDebugEnabled(tag)) {
            Log.d(truncateTag(tag), message, t);
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable t) {
        if (isInfoEnabled(tag)) {
            Log.i(truncateTag(tag), message, t);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable t) {
        if (isWarnEnabled(tag)) {
            Log.w(truncateTag(tag), message, t);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        if (isErrorEnabled(tag)) {
            Log.e(truncateTag(tag), message, t);
        }
    }

    // Tags longer than 23 characters are rejected by Log before API 24
    private static String truncateTag(String tag) {
        // Example: a 30-character tag on API 23 is cut to its first 23 characters. On API 24 or
        // later it is returned whole, as is any tag of 23 characters or fewer.
        if (23 < tag.length()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return tag.substring(0, 23);
            }
        }
        return tag;
    }
}
