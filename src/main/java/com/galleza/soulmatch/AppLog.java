/*
 * Static logging front end over the Xlog library. init stores the config and printer once, then
 * setupPaths loads the native libraries, resolves name, tag and directories, trims the configured
 * log directory and opens Xlog. Logging switches on only if a first log line then succeeds. Once
 * on, each level method except errorWithThrowable calls the printer's print, writes through
 * LogWriter, then calls afterPrint with the same priority. Before that, or after a failed setup,
 * messages go to android.util.Log under "BadIKLog" with params ignored.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;

public class AppLog {
    /**
     * Optional hook; null is allowed and just skips the print and afterPrint calls.
     */
    private static LogPrinter logPrinter;
    /**
     * Handed to Xlog.open; config.tag replaces it when non-empty.
     */
    private static String tag = "IKLog";
    /**
     * Prefix of every tag getTag returns and of the recorder's start line; config.name replaces it
     * when non-empty.
     */
    private static String logName = "IKLog";
    private static String recorderLogPath;
    private static String logPath;
    /**
     * Set before setup runs, so a non-null config means init was called, even if setup failed
     * afterwards.
     */
    private static LogConfig config;
    /**
     * True only once Xlog is open and its first log call went through; it gates every level
     * method.
     */
    private static boolean initialized;

    public AppLog() {
    }

    /**
     * Orders files by last-modified time, oldest first. It returns the sign of the long difference
     * instead of casting it to int, since a cast could overflow and flip the order for times far
     * apart.
     */
    static class FileModifiedComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

        public int compareFiles(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0)
                return 0;
            else
                return -1; //如果 if 小于 0 ，不用交换位置；
        }

        public boolean equals(Object obj) {
            return true;
        }
    }

    /**
     * The state check comes first, so any second call fails with IllegalStateException, even one
     * with null arguments. printer may be null.
     */
    public static void init(Context context, LogConfig config, LogPrinter printer) throws IllegalStateException, IllegalArgumentException {
        if (AppLog.config != null) {
            throw new IllegalStateException("IKLog has been inited already!");
        }
        if (context == null || config == null) {
            throw new IllegalArgumentException("Context or config can not be null!");
        }
        AppLog.config = config;
        logPrinter = printer;
        setupPaths(context, config);

    }

    public static LogConfig getConfig() {
        return config;
    }

    private static void setupPaths(Context context, LogConfig config) {
        try {
            // The libraries are loaded only when both are reported present. A Throwable from the
            // check or a load ends setup before any path is set, so initialized stays false.
            if (LogFileUtils.hasNativeLibrary(context, LogConstants.LIBRARIES[0])
                    && LogFileUtils.hasNativeLibrary(context, LogConstants.LIBRARIES[1])) {
                System.loadLibrary(LogConstants.LIBRARIES[0]);
                System.loadLibrary(LogConstants.LIBRARIES[1]);
            }
        } catch (Throwable e) {
            Log.e(getTag(), "IKLog Init Failed");
            e.printStackTrace();
            return;
        }

        if (!TextUtils.isEmpty(config.name)) {
            logName = config.name;
        }
        // Defaults are the app's files directory plus /log or /recorder_log.
        if (!TextUtils.isEmpty(config.logPath)) {
            logPath = config.logPath;
        } else {
            logPath = context.getFilesDir() + "/log";
        }
        if (!TextUtils.isEmpty(config.recorderPath)) {
            recorderLogPath = config.recorderPath;
        } else {
            recorderLogPath = context.getFilesDir() + "/recorder_log";
        }
        if (!TextUtils.isEmpty(config.tag)) {
            tag = config.tag;
        }
        //清理旧日志
        clearOldLogs(config);

        openXlog(config);
    }

    private static void openXlog(LogConfig config) {
        //init xlog
        try {
            // A failure to open is only printed; the Log implementation below is installed either
            // way.
            Xlog.open(false, config.mode, 0, recorderLogPath, logPath, tag, AppLog.config.pubKey);
            Xlog.setConsoleLogOpen(config.consoleOpen);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        com.tencent.mars.xlog.Log.setLogImp(new SafeLogImp(new Xlog()));

        //init recorder
        try {
            // An Error from this first write leaves initialized false, so every later message
            // takes the android.util.Log fallback.
            com.tencent.mars.xlog.Log.i(logName, "-- " + logName + " Logger Recorder Init --");
            initialized = true;
        } catch (Error error) {
            error.printStackTrace();
        }

    }

    public static void verbose(String message, Object... params) {
        // getTag is called here, not in verboseWithTag, so the stack frame it reads belongs to
        // this method's caller.
        verboseWithTag(getTag(), message, params);
    }

    public static void verboseWithTag(String tag, String message, Object... params) {
        if (initialized) {
            if (logPrinter != null) {
                logPrinter.print(0, message, params);
            }

            LogWriter.verbose(tag, message, params);

            if (logPrinter != null) {
                logPrinter.afterPrint(0, message, params);
            }
        } else {
            Log.v("BadIKLog", message);
        }
    }

    public static void debug(String message, Object... params) {
        debugWithTag(getTag(), message, params);
    }

    public static void debugWithTag(String tag, String message, Object... params) {
        if (initialized) {
            if (logPrinter != null) {
                logPrinter.print(1, message, params);
            }

            LogWriter.debug(tag, message, params);

            if (logPrinter != null) {
                logPrinter.afterPrint(1, message, params);
            }
        } else {
            Log.d("BadIKLog", message);
        }
    }

    public static void debugDefault(String message, Object... params) {
        debugWithTag(getTag(), message, params);
    }

    public static void infoDefault(String message, Object... params) {
        infoWithTag(getTag(), message, params);
    }

    public static void infoWithTag(String tag, String message, Object... params) {
        if (initialized) {
            if (logPrinter != null) {
                logPrinter.print(2, message, params);
            }
            LogWriter.info(tag, message, params);

            if (logPrinter != null) {
                logPrinter.afterPrint(2, message, params);
            }
        } else {
            Log.i("BadIKLog", message);
        }
    }

    public static void warn(String message, Object... params) {
        warnWithTag(getTag(), message, params);
    }

    public static void warnWithTag(String tag, String message, Object... params) {
        if (initialized) {
            if (logPrinter != null) {
                logPrinter.print(3, message, params);
            }

            LogWriter.warn(tag, message, params);

            if (logPrinter != null) {
                logPrinter.afterPrint(3, message, params);
            }
        } else {
            Log.w("BadIKLog", message);
        }
    }

    /**
     * Ignores initialized and the printer. It always formats with LenientFormatter and writes
     * straight to android.util.Log together with the throwable.
     */
    public static void errorWithThrowable(Throwable e, String message, Object... params) {
        Log.e(getTag(), LenientFormatter.format(message, params), e);
    }

    /**
     * Like errorWithTag, but it computes the tag itself, so getTag's frame count still points at
     * this method's caller.
     */
    public static void error(String message, Object... params) {
        if (initialized) {
            if (logPrinter != null) {
                logPrinter.print(4, message, params);
            }

            LogWriter.error(getTag(), message, params);

            if (logPrinter != null) {
                logPrinter.afterPrint(4, message, params);
            }
        } else {
            Log.e("BadIKLog", message);
        }
    }

    public static void errorWithTag(String tag, String message, Object... params) {
        if (initialized) {
            if (logPrinter != null) {
                logPrinter.print(4, message, params);
            }

            LogWriter.error(tag, message, params);

            if (logPrinter != null) {
                logPrinter.afterPrint(4, message, params);
            }
        } else {
            Log.e("BadIKLog", message);
        }
    }

    /**
     * With maxFileSize at 50 MB and a 60 MB directory of 5 MB files, it deletes the oldest first
     * and re-measures after each deletion. The size goes to 55, then 50 (not yet below), then 45,
     * where it stops. A size equal to the limit is not trimmed at all.
     */
    private static void clearOldLogs(LogConfig config) {
        if (!TextUtils.isEmpty(config.logPath)) {
            File logFile = new File(config.logPath);

            long size = LogFileUtils.getFileSize(logFile);
            if (size > config.maxFileSize) {
                if (logFile.isDirectory()) {
                    File[] files = logFile.listFiles();
                    //时间排序
                    Arrays.sort(files, new FileModifiedComparator());
                    int length = files.length;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            File deletingFile = files[i];
                            LogFileUtils.deleteTree(deletingFile.getAbsolutePath());
                            size = LogFileUtils.getFileSize(logFile);

                            if (size < config.maxFileSize) {
                                return;
                            }
                        }
                    }
                }
            } else {
                Log.d(getTag(), "no need to clear logs");
            }
        }
    }

    private static String getTag() {
        if (config == null)  {
            return logName;
        }
        if (config.classTagEnabled) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            if (trace.length <= 2) {
                return logName;
            }
            // Uses the frame two levels above getTag, the caller of the public AppLog method. On
            // shallower stacks it falls back to the plain name.
            return logName + ":" + getClassTag(trace[2]);
        }
        return logName;
    }

    //for logging
    private static String getClassTag(StackTraceElement element) {
        String tag = element.getClassName();
        Matcher m = LogConstants.CLASS_SUFFIX_PATTERN.matcher(tag);
        if (m.find()) {
            tag = m.replaceAll("");
        }

        // A name with no dot gives index -1, so the whole name is kept; a stripped name such as
        // com.app.FeedView becomes FeedView.
        tag = tag.substring(tag.lastIndexOf('.') + 1);
        // Tag length limit was removed in API 24.
        if (tag.length() > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tag = tag.substring(0, 23);
        }
        return tag;
    }

    // priority: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    public interface LogPrinter {
        /**
         * Called before the LogWriter write, and afterPrint after it, both only once logging is
         * initialized.
         */
        void print(int priority, String message, Object... params);

        void afterPrint(int priority, String message, Object... params);
    }

}
