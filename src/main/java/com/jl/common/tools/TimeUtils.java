package com.jl.common.tools;

import java.util.Calendar;

/**
 * Times the SDK reports, in seconds since the epoch.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getLongServerTimeInSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String getServerTimeInSeconds() {
        return String.valueOf(getLongServerTimeInSeconds());
    }

    /**
     * The first second after the day (local time) that holds [timeInSeconds], e.g. for any time
     * on 1 May it is 2 May 00:00:00.
     */
    public static long getEndDayTime(long timeInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInSeconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000L;
    }
}
