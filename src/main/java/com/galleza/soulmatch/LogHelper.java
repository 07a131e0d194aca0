/*
 * Static logging helpers that pass each name, message and, for errors, throwable straight to the
 * matching LogUtil method.
 */
package com.galleza.soulmatch;

/**
 * Static facade over LogUtil.
 */
public final class LogHelper {
    public static void error(String name, String message, Throwable throwable) {
        LogUtil.error(name, message, throwable);
    }

    public static void warn(String name, String message) {
        LogUtil.warn(name, message);
    }

    public static void info(String name, String message) {
        LogUtil.info(name, message);
    }

    public static void debug(String name, String message) {
        LogUtil.debug(name, message);
    }
}
