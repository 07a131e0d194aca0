/*
 * Implements SocketLogger by sending errors, warnings and info messages to AppLog, and debug
 * messages straight to android.util.Log.
 */
package com.galleza.soulmatch;

import android.util.Log;

public class LogAdapter implements SocketLogger {
    @Override
    public void error(String tag, String message, Throwable throwable) {
        AppLog.errorWithTag("%s: %s, exception: %s", tag, message, stackTraceToString(throwable));
    }

    /**
     * Gives the Android stack-trace text for the throwable, or the literal "none" when it is null.
     */
    private String stackTraceToString(Throwable throwable) {
        return OptionalValue.ofNullable(throwable)
                .map(Log::getStackTraceString)
                .orElse("none");
    }

    @Override
    public void warn(String tag, String message) {
        // Warnings go out at the same level as info messages, prefixed with the tag.
        AppLog.infoDefault(tag + ": " + message);
    }

    @Override
    public void info(String tag, String message) {
        AppLog.infoDefault(tag + ": " + message);
    }

    @Override
    public void debug(String t, String msg) {
        Log.d(t, msg);
    }
}
