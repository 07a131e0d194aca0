/*
 * Static logging facade over a single shared AnalyticsLogger, mapping each level method to a fixed
 * numeric level. The format variants first ask whether that level is enabled.
 */
package com.galleza.soulmatch;

public abstract class AnalyticsLog {
    private static AnalyticsLogger sLogHiLogger = new AnalyticsLogger();

    public static boolean isDebugEnabled() {
        return sLogHiLogger.isLoggable(3);
    }

    public static boolean isWarnEnabled() {
        return sLogHiLogger.isLoggable(5);
    }

    public static boolean isInfoEnabled() {
        return sLogHiLogger.isLoggable(4);
    }

    public static void debug(String tag, String message) {
        sLogHiLogger.log(3, tag, message);
    }

    public static void info(String tag, String message) {
        sLogHiLogger.log(4, tag, message);
    }

    public static void warn(String tag, String message) {
        sLogHiLogger.log(5, tag, message);
    }

    public static void error(String tag, String message) {
        sLogHiLogger.log(6, tag, message);
    }

    /**
     * String.format runs only when the level is enabled and the pattern is non-null, so disabled
     * levels skip formatting. A pattern that mismatches its args throws IllegalFormatException.
     */
    public static void debugFormat(String tag, String info, Object... args) {
        if (isDebugEnabled() && null != info) {
            debug(tag, String.format(info, args));
        }
    }

    public static void infoFormat(String tag, String info, Object... args) {
        if (isInfoEnabled() && null != info) {
            info(tag, String.format(info, args));
        }
    }

    public static void warnFormat(String tag, String info, Object... args) {
        if (isWarnEnabled() && null != info) {
            String message = String.format(info, args);
            // Unlike the debug and info variants, the warn variant adds the "HiAnalytics_" prefix
            // to the tag.
            warn("HiAnalytics_" + tag, message);
        }
    }
}
