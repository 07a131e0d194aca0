/*
 * A static logging front end over android.util.Log, with switches that decide which levels are
 * printed. Every public level method checks its enabled test and then calls doLog. doLog takes a
 * trailing Throwable out of the arguments, formats the rest with String.format, and puts the
 * caller's file, line and method in front of the message. It appends the thread name to the tag
 * and sends error-level exceptions to EventsApi before writing to logcat. Settings live in static
 * fields, so they are shared by the whole process and take effect for every caller at once.
 */
package com.jl.common.tools;

import android.util.Log;

import com.jl.common.event.EventsApi;

import java.net.UnknownHostException;

/**
 * Has only static members, so there is no per-instance state; every logging call reads the same
 * switches.
 */
public abstract class Logger {


    // ***************************************
    // Tag names here
    // ***************************************

    public static final String GLOBAL_TAG = "JL_SDK";

    public static final String INTERNAL_TAG = "JINTERNAL";
    public static final String ERR_TAG = "JL_SDK_ERROR";
    public static final String EXP_TAG = "JL_SDK_EXCEPTION";
    public static final String STORE_TAG = "JL_SDK_STORE";
    public static final String TOOLS_TAG = "JL_SDK_TOOLS";
    public static final String CP_TAG = "JL_SDK_CP";
    public static final String EVENTS_TAG = "JL_EVENTS";

    // ***************************************
    // Log settings here
    // ***************************************

    private static volatile boolean isDebug = false;
    /**
     * isDebug gates verbose, debug and info, and isError gates warning and error. By default
     * isDebug is false and isError is true, so only warnings and errors come out until
     * setLogEnable(true) is called.
     */
    private static volatile boolean isError = true;
    /**
     * This is a minimum-priority threshold compared against the android.util.Log constants
     * (VERBOSE 2 up to ERROR 6). It is not volatile, unlike the two flags, and it applies on top
     * of them.
     */
    private static int logLevel = Log.VERBOSE;

    /**
     * The parameter is inverted: disableError(true) stores false, which silences warning and error
     * whatever logLevel is.
     */
    public static void disableError(boolean isDisable) {
        Logger.isError = !isDisable;
    }

    public static boolean isLogEnable() {
        return isDebug;
    }

    public static void setLogEnable(boolean pIsDebug) {
        Logger.isDebug = pIsDebug;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * A level prints only when its flag is on and logLevel is at or below it. For example, with
     * setLogEnable(true) and setLogLevel(Log.INFO), verbose (2 <= 4 false) and debug (3 <= 4
     * false) are off, while info, warning and error pass.
     */
    public static boolean isVerboseEnabled() {
        return (isDebug && logLevel <= Log.VERBOSE);
    }

    public static boolean isDebugEnabled() {
        return (isDebug && logLevel <= Log.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return (isDebug && logLevel <= Log.INFO);
    }

    /**
     * Warnings are controlled by isError, not isDebug, so setLogEnable(false) does not silence
     * them.
     */
    public static boolean isWarningEnabled() {
        return (isError && logLevel <= Log.WARN);
    }

    public static boolean isErrorEnabled() {
        return (isError && logLevel <= Log.ERROR);
    }

    // ***************************************
    // Actual Log functions here
    // ***************************************

    public static void verbose(final String format) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, null, format, null);
        }
    }

    /**
     * Java overload resolution binds a call with two String arguments here rather than to
     * verbose(String, Object). So verbose("a %s", "x") uses "a %s" as the tag and "x" as the
     * message.
     */
    public static void verbose(final String tag, final String format) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, tag, format, null);
        }
    }

    /**
     * Log verbose level info contained in an exception
     *
     * @param tag Log tag
     * @param format Log format
     * @param throwable Exception contains infomation
     */
    public static void verbose(final String tag, final String format, final Throwable throwable) {
        // The throwable is passed as the only argument, and doLog takes it back out because it is
        // the last element. That leaves no format argument, so format is logged as it stands and a
        // % in it is kept.
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, tag, format, new Object[] {
                throwable
            });
        }
    }

    /**
     * If p1 is a Throwable, doLog treats it as the exception, leaving no format arguments, and
     * logs format unparsed.
     */
    public static void verbose(final String format, final Object p1) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, null, format, new Object[] {
                p1
            });
        }
    }

    /**
     * A Throwable in p2 is taken as the exception, and format is filled from p1 alone. For
     * example, ("id %s", 7, e) logs "id 7" with e's stack trace.
     */
    public static void verbose(final String format, final Object p1, final Object p2) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, null, format, new Object[] {
                p1, p2
            });
        }
    }

    /**
     * Varargs follow the same rule: only the last element is checked for a Throwable, and a
     * Throwable anywhere else is formatted as an ordinary argument.
     */
    public static void verbose(final String format, final Object... args) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, null, format, args);
        }
    }

    public static void verbose(final String tag, final String format, final Object p1) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, tag, format, new Object[] {
                p1
            });
        }
    }

    public static void verbose(final String tag, final String format, final Object p1, final Object p2) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, tag, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void verbose(final String tag, final String format, final Object... args) {
        if (isVerboseEnabled()) {
            doLog(Log.VERBOSE, tag, format, args);
        }
    }

    /**
     * The debug overloads mirror the verbose ones exactly, differing only in the isDebugEnabled
     * check and the DEBUG priority.
     */
    public static void debug(final String format) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, null, format, null);
        }
    }

    public static void debug(final String tag, final String format) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, tag, format, null);
        }
    }

    /**
     * Log debug level info contained in an exception
     *
     * @param tag Log tag
     * @param format Log format
     * @param throwable Exception contains infomation
     */
    public static void debug(final String tag, final String format, final Throwable throwable) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, tag, format, new Object[] {
                throwable
            });
        }
    }

    public static void debug(final String format, final Object p1) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, null, format, new Object[] {
                p1
            });
        }
    }

    public static void debug(final String format, final Object p1, final Object p2) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, null, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void debug(final String format, final Object... args) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, null, format, args);
        }
    }

    public static void debug(final String tag, final String format, final Object p1) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, tag, format, new Object[] {
                p1
            });
        }
    }

    public static void debug(final String tag, final String format, final Object p1, final Object p2) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, tag, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void debug(final String tag, final String format, final Object... args) {
        if (isDebugEnabled()) {
            doLog(Log.DEBUG, tag, format, args);
        }
    }

    /**
     * The info overloads mirror verbose, gated by isInfoEnabled with INFO priority.
     */
    public static void info(final String format) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, null, format, null);
        }
    }

    public static void info(final String tag, final String format) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, tag, format, null);
        }
    }

    /**
     * Log info level info contained in an exception
     *
     * @param tag Log tag
     * @param format Log format
     * @param throwable Exception contains infomation
     */
    public static void info(final String tag, final String format, final Throwable throwable) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, tag, format, new Object[] {
                throwable
            });
        }
    }

    public static void info(final String format, final Object p1) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, null, format, new Object[] {
                p1
            });
        }
    }

    public static void info(final String format, final Object p1, final Object p2) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, null, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void info(final String format, final Object... args) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, null, format, args);
        }
    }

    public static void info(final String tag, final String format, final Object p1) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, tag, format, new Object[] {
                p1
            });
        }
    }

    public static void info(final String tag, final String format, final Object p1, final Object p2) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, tag, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void info(final String tag, final String format, final Object... args) {
        if (isInfoEnabled()) {
            doLog(Log.INFO, tag, format, args);
        }
    }

    /**
     * The warning overloads depend on isError and logLevel <= WARN, so they still print when debug
     * logging is off.
     */
    public static void warning(final String format) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, null, format, null);
        }
    }

    public static void warning(final String tag, final String format) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, tag, format, null);
        }
    }

    /**
     * Log warning level info contained in an exception
     *
     * @param tag Log tag
     * @param format Log format
     * @param throwable Exception contains infomation
     */
    public static void warning(final String tag, final String format, final Throwable throwable) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, tag, format, new Object[] {
                throwable
            });
        }
    }

    public static void warning(final String format, final Object p1) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, null, format, new Object[] {
                p1
            });
        }
    }

    public static void warning(final String format, final Object p1, final Object p2) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, null, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void warning(final String format, final Object... args) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, null, format, args);
        }
    }

    public static void warning(final String tag, final String format, final Object p1) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, tag, format, new Object[] {
                p1
            });
        }
    }

    public static void warning(final String tag, final String format, final Object p1, final Object p2) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, tag, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void warning(final String tag, final String format, final Object... args) {
        if (isWarningEnabled()) {
            doLog(Log.WARN, tag, format, args);
        }
    }

    /**
     * At error level, any call whose last argument is a Throwable is also reported to
     * EventsApi.logException from doLog.
     */
    public static void error(final String format) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, null, format, null);
        }
    }

    public static void error(final String tag, final String format) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, tag, format, null);
        }
    }

    /**
     * Log error level info contained in an exception
     *
     * @param tag Log tag
     * @param format Log format
     * @param throwable Exception contains infomation
     */
    public static void error(final String tag, final String format, final Throwable throwable) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, tag, format, new Object[] {
                throwable
            });
        }
    }

    public static void error(final String format, final Object p1) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, null, format, new Object[] {
                p1
            });
        }
    }

    public static void error(final String format, final Object p1, final Object p2) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, null, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void error(final String format, final Object... args) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, null, format, args);
        }
    }

    public static void error(final String tag, final String format, final Object p1) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, tag, format, new Object[] {
                p1
            });
        }
    }

    public static void error(final String tag, final String format, final Object p1, final Object p2) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, tag, format, new Object[] {
                p1, p2
            });
        }
    }

    public static void error(final String tag, final String format, final Object... args) {
        if (isErrorEnabled()) {
            doLog(Log.ERROR, tag, format, args);
        }
    }

    // ***************************************
    // Misc
    // ***************************************

    private static void doLog(int level, String tag, String format, Object[] args) {
        // Only the last array element is inspected, so the exception must be the final argument to
        // get stack-trace treatment.
        Throwable throwable = extractThrowable(args);
        if (null != throwable) {
            // A Throwable was found, so args has at least one element and trimParams cannot throw
            // here. The copy drops only that last element.
            args = trimParams(args);
        }

        String realMessage = format;
        // With no arguments (or only the throwable) the format is logged as it stands and never
        // parsed, so % is left untouched. A null format logs an empty message.
        if (format != null && args != null && args.length > 0) {
            // The format must not need more arguments than are left after trimming; otherwise
            // String.format throws and the exception escapes the logging call.
            realMessage = String.format(format, args);
        } else if (format == null) {
            realMessage = "";
        }

        // Adds a "[(File.java:line): method()]: " prefix that points at the code that called the
        // public level method.
        String newFormat = formatTrace(realMessage);
        // A null tag falls back to GLOBAL_TAG.
        tag = (tag == null) ? GLOBAL_TAG : tag;
        // The tag sent to logcat carries the thread name, e.g. "JL_SDK: main".
        String newtag = formatTag(tag);
        if (null == throwable) {
            androidLog(level, newtag, newFormat);
        } else {
            // android.util.Log prints no stack trace for an UnknownHostException, so its toString
            // is added to the message to keep the cause visible.
            if (throwable instanceof UnknownHostException) {
                // append the exception text to the message for UnknownHostException
                newFormat = newFormat + "\nException: " + throwable.toString();
            }

            // Covers ERROR (and ASSERT, if passed). EventsApi receives the formatted message
            // without the caller prefix and without the appended exception text.
            if (level >= Log.ERROR) {
                EventsApi.logException(newtag, realMessage, throwable);

            }

            androidLog(level, newtag, newFormat, throwable);
        }
    }

    /**
     * Levels outside VERBOSE through ASSERT match no case and are dropped silently.
     */
    private static void androidLog(int level, String tag, String format) {
        switch (level) {
        case Log.VERBOSE:
            Log.v(tag, format);
            break;
        case Log.DEBUG:
            Log.d(tag, format);
            break;
        case Log.INFO:
            Log.i(tag, format);
            break;
        case Log.WARN:
            Log.w(tag, format);
            break;
        case Log.ERROR:
        // ASSERT is written with Log.e rather than Log.wtf.
        case Log.ASSERT:
            Log.e(tag, format);
            break;
        }
    }

    /**
     * Same mapping as the two-argument form, but passes the Throwable so logcat prints its stack
     * trace.
     */
    private static void androidLog(int level, String tag, String format, Throwable throwable) {
        switch (level) {
        case Log.VERBOSE:
            Log.v(tag, format, throwable);
            break;
        case Log.DEBUG:
            Log.d(tag, format, throwable);
            break;
        case Log.INFO:
            Log.i(tag, format, throwable);
            break;
        case Log.WARN:
            Log.w(tag, format, throwable);
            break;
        case Log.ERROR:
        case Log.ASSERT:
            Log.e(tag, format, throwable);
            break;
        }
    }

    /**
     * Returns null for a null or empty array, or when the last element is not a Throwable.
     */
    private static Throwable extractThrowable(Object[] params) {
        Throwable t = null;
        if (null != params && params.length > 0) {
            Object obj = params[params.length - 1];
            if (obj instanceof Throwable) {
                t = (Throwable) obj;
            }
        }

        return t;
    }

    /**
     * Copies all but the last element. For example, {a, b, e} becomes {a, b}, and {e} becomes an
     * empty array, which doLog then treats as having no arguments.
     */
    private static Object[] trimParams(Object[] params) {
        if (null != params && params.length > 0) {
            Object[] o = new Object[params.length - 1];
            System.arraycopy(params, 0, o, 0, params.length - 1);
            return o;
        } else {
            throw new IllegalArgumentException("params is null or empty");
        }
    }

    private static String formatTrace(String msg) {
        return formatTrace(msg, 4);
    }

    /**
     * Frame 0 is this method, 1 the one-argument formatTrace, 2 doLog, 3 the public level method
     * and 4 its caller. This is why the offset is 4, and adding or removing a call layer in this
     * chain would point the prefix at the wrong frame.
     */
    private static String formatTrace(String msg, int offset) {
        Throwable throwable = new Throwable();
        // Clamps to the deepest frame so a short stack cannot index past the end.
        int idx = Math.min(offset, throwable.getStackTrace().length - 1);
        StackTraceElement traceElement = throwable.getStackTrace()[idx];
        StringBuilder builder = new StringBuilder();
        builder.append("[(").append(traceElement.getFileName()).append(":")
                .append(traceElement.getLineNumber()).append("): ")
                .append(traceElement.getMethodName()).append("()]: ").append(msg);
        return builder.toString();
    }

    private static String formatTag(String tag) {
        return tag + ": " + Thread.currentThread().getName();
    }
}
