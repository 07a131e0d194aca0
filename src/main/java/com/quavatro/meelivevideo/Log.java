package com.quavatro.meelivevideo;

/**
 * The video SDK's log: writes to the Android log under the caller's tag.
 */
public final class Log {

    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
