package com.galleza.soulmatch;

/**
 * Static facade; the logger is fetched from LoggerProvider on every call, never cached here.
 */
public final class LogHelper {
    public static void error(String name, String message, Throwable throwable) {
        LoggerProvider.get().error(name, message, throwable);
    }

    public static void warn(String name, String message) {
        LoggerProvider.get().warn(name, message);
    }

    public static void info(String name, String message) {
        LoggerProvider.get().info(name, message);
    }

    public static void debug(String name, String message) {
        LoggerProvider.get().debug(name, message);
    }
}
