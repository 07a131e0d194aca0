/*
 * Rate-limits access with two stored preferences, a window start time and a counter. checkAccess
 * resets both whenever more than ten minutes have passed since the window started.
 */
package com.galleza.soulmatch;

import android.content.Context;

public final class AccessLimiter {
    public static void recordAccess(Context context) {
        Long count = PrefsHelper.getLong2(context, "access_limit_count");
        // A missing counter starts at 0, not 1, so the first recorded access stores 0.
        PrefsHelper.putLong(context, "access_limit_count", count == null ? 0L : count + 1L);
    }

    public static boolean checkAccess(Context context) {
        Long startTime = PrefsHelper.getLong2(context, "access_limit_time");
        long curTime = System.currentTimeMillis();
        if (startTime == null) {
            PrefsHelper.putLong(context, "access_limit_time", curTime);
            return true;
        } else if (curTime - startTime > 10 * 60 * 1000) {
            PrefsHelper.putLong(context, "access_limit_time", curTime);
            PrefsHelper.putLong(context, "access_limit_count", 0L);
            return true;
        } else {
            Long access_limit_count = PrefsHelper.getLong2(context, "access_limit_count");
            if (access_limit_count == null) {
                PrefsHelper.putLong(context, "access_limit_count", 0L);
                return true;
            } else {
                // Stored counts from 0 to 30 pass. A count of 31 or more is denied until the
                // window expires.
                return access_limit_count <= 30;
            }
        }
    }
}
