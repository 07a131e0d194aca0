/*
 * Static helpers that compare the running device's SDK_INT with a fixed API level: Jelly Bean MR1
 * (17), Jelly Bean MR2 (18) and Marshmallow (23).
 */
package com.galleza.soulmatch;

import android.os.Build;

/**
 * Utility methods for @{link Build.VERSION} checks
 *
 */
public final class VersionChecks {

    /**
     * The check is inclusive, so it is true when the device is exactly at the given level.
     */
    private static final boolean isAtLeast(int buildVersionCode) {
        return Build.VERSION.SDK_INT >= buildVersionCode;
    }

    public static boolean supportsJellyBeanMr1() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean supportsJellyBeanMr2() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    public static boolean supportsMarshmallow() {
        return isAtLeast(Build.VERSION_CODES.M);
    }

}
