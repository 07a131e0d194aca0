package com.quavatro.ingkee.tracker;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Static bodies mirroring TrackerConfig's default methods, with the implementing instance passed
 * as _this. Return values must stay equal to the interface defaults.
 */
public final class TrackerConfig$_CC {
    public static boolean $default$isDebuggable(TrackerConfig _this) {
        return false;
    }

    public static String $default$getBiz(TrackerConfig _this) {
        return "";
    }

    public static String $default$getMdPath(TrackerConfig _this) {
        return "";
    }

    /**
     * Raw HashMap; null, like the interface default.
     */
    public static HashMap $default$getExtras(TrackerConfig _this) {
        return null;
    }

    public static String $default$getSourceInfo(TrackerConfig _this) {
        return "";
    }

    public static OkHttpClient $default$getOkHttpClient(TrackerConfig _this) {
        return null;
    }

    public static int $default$getRetryInterval(TrackerConfig _this) {
        return 0;
    }

    public static String $default$getLogId(TrackerConfig _this) {
        return "";
    }
}
