package com.galleza.soulmatch;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormats {

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat DURATION_FORMAT = new SimpleDateFormat("mm:ss", Locale.US);

    /**
     * Tests if two date-times fall on the same day in the default time zone.
     * This ignores the time of day of both date-times.
     *
     * @param dateTime1 the first date-time in milliseconds
     * @param dateTime2 the second date-time in milliseconds
     * @return true if both date-times fall on the same local day
     */
    public static boolean isSameDay(long dateTime1, long dateTime2) {
        // The 24-hour check rejects far-apart times, but times closer than that can still be
        // different days, e.g. 23:00 and 01:00.
        return Math.abs(dateTime1 - dateTime2) < 86400000 &&
                toEpochDay(dateTime1) == toEpochDay(dateTime2);
    }

    public static long toEpochDay(long utcMillis) {
        TimeZone timeZone = TimeZone.getDefault();
        // Adds the zone offset in effect at that instant before dividing. In UTC+8, 72,000,000 +
        // 28,800,000 = 100,800,000 ms, which is day 1.
        return (utcMillis + timeZone.getOffset(utcMillis)) / 86400000;
    }

    public static String formatDuration(long durationMillis) {
        // -1 yields an empty string.
        if (durationMillis == -1) {
            return "";
        }

        // For example, 3,725,000 ms is 1 h 2 min 5 s, shown as " 1:02:05". Hours are space-padded,
        // not zero-padded.
        long hours = TimeUnit.MILLISECONDS.toHours(durationMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis));

        if (hours != 0) {
            return String.format("%2d:%02d:%02d", hours, minutes, seconds);
        } else if (minutes == 0 && seconds == 0) {
            return "00:01";
        } else {
        return String.format("%02d:%02d", minutes, seconds);

        }
    }
}
