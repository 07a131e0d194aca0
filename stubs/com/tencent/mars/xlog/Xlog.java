/*
 * Opens and closes one plain file, logDir/nameprefix.xlog, for each accepted line under LOCK,
 * whereas the Mars native appender keeps a buffered, compressed file per day; so appenderFlush has
 * nothing to do here, and mode, cacheDir, pubkey and isLoadLib are ignored.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars xlog's Xlog (native log-file writer, not served by any registry).
 * Instead of the native appender it appends plain lines to logDir/namePrefix.xlog once open has
 * been called, and also prints them to logcat while the console log is on.
 */
public class Xlog implements Log.LogImp {
    private static final Object LOCK = new Object();
    private static File logFile;
    private static boolean consoleLogOpen;
    private static int level;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        synchronized (LOCK) {
            Xlog.level = level;
            File dir = new File(logDir);
            dir.mkdirs();
            logFile = new File(dir, nameprefix + ".xlog");
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    private static void write(int priority, String levelName, String tag, String log) {
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag, log);
        }
        synchronized (LOCK) {
            if (logFile == null) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (Writer writer = new FileWriter(logFile, true)) {
                writer.write(time + " " + levelName + "/" + tag + ": " + log + "\n");
            } catch (IOException ignored) {
                // a line that can't be written is lost, like with the native appender
            }
        }
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= 0) write(android.util.Log.VERBOSE, "V", tag, log);
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= 1) write(android.util.Log.DEBUG, "D", tag, log);
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= 2) write(android.util.Log.INFO, "I", tag, log);
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= 3) write(android.util.Log.WARN, "W", tag, log);
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= 4) write(android.util.Log.ERROR, "E", tag, log);
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(android.util.Log.ASSERT, "F", tag, log);
    }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            logFile = null;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }
}
