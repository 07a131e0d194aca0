/*
 * Forwards each v, d, i, w and e call to the LogImp given to setLogImp, and drops the line while
 * none is set, whereas Mars starts with a default LogImp that prints to logcat.
 */
package com.tencent.mars.xlog;

import android.os.Looper;
import android.os.Process;

/**
 * Stand-in for Tencent Mars xlog's Log (log-file SDK, not served by any registry): the static
 * front that hands each line to the installed LogImp; without one, lines are dropped.
 */
public class Log {
    public interface LogImp {
        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        int getLogLevel();

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void v(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.logV(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
    }

    public static void d(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.logD(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
    }

    public static void i(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.logI(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
    }

    public static void w(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.logW(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.logE(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
    }

    private static long mainId() {
        return Looper.getMainLooper().getThread().getId();
    }
}
