/*
 * Wraps another xlog Log.LogImp and forwards every call to it unchanged. Each method catches any
 * Throwable from the delegate and prints its stack trace, so a failing logger never crashes the
 * code that logs. getLogLevel returns 6 when the delegate throws, and appenderClose and
 * appenderFlush are guarded the same way.
 */
package com.galleza.soulmatch;

import com.tencent.mars.xlog.Log;

public class SafeLogImp implements Log.LogImp {

    /**
     * If this is null, every forwarded call throws a NullPointerException that is caught and
     * printed, and getLogLevel then returns 6.
     */
    private final Log.LogImp mDelegate;

    public SafeLogImp(Log.LogImp delegate) {
        mDelegate = delegate;
    }

    @Override
    public void logV(String s, String s1, String s2, int i, int i1, long l, long l1, String s3) {
        try {
            // Throwable also covers Errors raised by the delegate, such as a missing native
            // method, and not just exceptions.
            mDelegate.logV(s,s1,s2,i,i1,l,l1,s3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logI(String s, String s1, String s2, int i, int i1, long l, long l1, String s3) {
        try {
            mDelegate.logI(s,s1,s2,i,i1,l,l1,s3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logD(String s, String s1, String s2, int i, int i1, long l, long l1, String s3) {
        try {
            mDelegate.logD(s,s1,s2,i,i1,l,l1,s3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logW(String s, String s1, String s2, int i, int i1, long l, long l1, String s3) {
        try {
            mDelegate.logW(s,s1,s2,i,i1,l,l1,s3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logE(String s, String s1, String s2, int i, int i1, long l, long l1, String s3) {
        try {
            mDelegate.logE(s,s1,s2,i,i1,l,l1,s3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logF(String s, String s1, String s2, int i, int i1, long l, long l1, String s3) {
        try {
            mDelegate.logF(s,s1,s2,i,i1,l,l1,s3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public int getLogLevel() {
        try {
            return mDelegate.getLogLevel();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only when the delegate threw; the fallback level is then 6.
        return 6;
    }

    @Override
    public void appenderClose() {
        try {
            // A failed close is only printed, so the caller cannot tell whether the appender
            // actually closed.
            mDelegate.appenderClose();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void appenderFlush(boolean b) {
        try {
            // A failed flush is swallowed in the same way, with no signal back to the caller.
            mDelegate.appenderFlush(b);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
