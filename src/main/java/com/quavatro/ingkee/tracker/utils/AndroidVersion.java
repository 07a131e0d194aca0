package com.quavatro.ingkee.tracker.utils;

import android.os.Build;

/**
 * Platform level checks of the tracker.
 */
public final class AndroidVersion {
    /** Android 4.2 (API 17) or later. */
    public static final boolean AT_LEASET_17 = Build.VERSION.SDK_INT >= 17;

    private AndroidVersion() {
    }
}
