package com.quavatro.ingkee.tracker;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Static bodies mirroring TrackerConfig's default methods, with the implementing instance passed
 * as config. Return values must stay equal to the interface defaults.
 */
public final class TrackerConfigDefaults {
    public static boolean isDebuggable(TrackerConfig config) {
        return false;
    }

    public static String getBiz(TrackerConfig config) {
        return "";
    }

    public static String getMdPath(TrackerConfig config) {
        return "";
    }

    /**
     * Raw HashMap; null, like the interface default.
     */
    public static HashMap getExtras(TrackerConfig config) {
        return null;
    }

    public static String getSourceInfo(TrackerConfig config) {
        return "";
    }

    public static OkHttpClient getOkHttpClient(TrackerConfig config) {
        return null;
    }

    public static int getRetryInterval(TrackerConfig config) {
        return 0;
    }

    public static String getLogId(TrackerConfig config) {
        return "";
    }
}
