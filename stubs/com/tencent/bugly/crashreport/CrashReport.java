package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport (crash reporting SDK, not served by any registry).
 * Only the call the app makes: a caught exception is written to logcat instead of being reported.
 */
public class CrashReport {
    private CrashReport() {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashReport", "caught exception", throwable);
    }
}
