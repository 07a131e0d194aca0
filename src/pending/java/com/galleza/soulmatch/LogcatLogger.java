/*
 * Routes error, warn and info logging through AppLog under the given tag, with errors carrying the
 * throwable's stack trace text; debug goes straight to Android's Log.d.
 */
package com.galleza.soulmatch;

import android.util.Log;

public class LogcatLogger implements LogSink {

    @Override
    public void error(String tag, String message, Throwable throwable) {
        AppLog.errorWithTag(tag, "%s, exception: %s", new Object[]{message, Log.getStackTraceString(throwable)});
    }

    @Override
    public void warn(String tag, String message) {
        AppLog.warnWithTag(tag, message, new Object[0]);
    }

    @Override
    public void info(String tag, String message) {
        AppLog.infoWithTag(tag, message, new Object[0]);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
