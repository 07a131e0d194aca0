package com.galleza.soulmatch;

/**
 * Log facade of the long connection: every class of the connection layer logs through here, and
 * the lines go to the logger that the connection was built with (SocketLogger.DEFAULT until
 * one is set).
 */
public final class SocketLog {
    private static volatile SocketLogger logger = SocketLogger.DEFAULT;

    private SocketLog() {
    }

    public static void setLogger(SocketLogger receiver) {
        // A null logger keeps the one in use.
        if (receiver != null) {
            logger = receiver;
        }
    }

    public static void debug(String tag, String message) {
        logger.debug(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        logger.debug(tag, message + ", exception: " + throwable);
    }

    public static void info(String tag, String message) {
        logger.info(tag, message);
    }

    public static void warn(String tag, String message) {
        logger.warn(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        logger.error(tag, message, throwable);
    }
}
