package com.kwai.koom.javaoom.common;

import android.util.Log;

/**
 * Stand-in for KOOM's log facade (com.kwai.koom, not served by any registry): the heap monitor
 * writes through the logger that init sets.
 */
public final class Logger {
    private static volatile DefaultLogger logger = new DefaultLogger();

    private Logger() {
    }

    public static void init(DefaultLogger logger) {
        Logger.logger = logger;
    }

    public static void info(String tag, String message) {
        logger.info(tag, message);
    }

    /** Writes to the Android log. */
    public static class DefaultLogger {
        public void info(String tag, String message) {
            Log.i(tag, message);
        }
    }
}
