/*
 * Turns calendar fields or epoch milliseconds into text and computes an instant thirty days ahead,
 * all in the device's default time zone and locale. formatChatTime builds two Calendars and uses
 * isSameDay and isSameYear to pick one of three patterns read from string resources, with
 * formatToday handling the same-day case.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lint's SimpleDateFormat warning is suppressed because every formatter here is built without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Used only by formatDate; every other method builds its own formatter per call.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 格式化日期
     */
    public static String formatDate(int year, int month, int dayOfMonth) {
        // Calendar.set keeps the current time of day and takes a zero-based month, so month 0
        // prints as "01". Out-of-range values roll over under the default lenient Calendar, so day
        // 32 of month 0 prints as "-02-01".
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        Date date = calendar.getTime();
        return DATE_FORMAT.format(date);
    }

    /**
     * 获取过期时间（30天后），格式化到秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatExpireDateTime(){
        // Thirty calendar days are added to the current instant, and the result is formatted with
        // a 24-hour clock.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH,30);
        Date date = calendar.getTime();
         SimpleDateFormat mDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return mDateFormat.format(date);
    }

    /**
     * 获取过期时间（30天后）的毫秒值
     */

    public static long getExpireTimeMillis(){
        // Computes the same thirty-day-ahead instant as formatExpireDateTime but from its own
        // clock read, so the two values can differ by the time that passes between the calls.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH,30);
        Date date = calendar.getTime();
        return  date.getTime();
    }

    /**
     * 格式化日期
     */
    public static String formatDateOnly(long date) {
        // The date is read as epoch milliseconds, and the time-of-day part is dropped from the
        // output.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(date));
    }


    /**
     * 格式化聊天时间
     *
     * @param oldtime   原时间
     * @param latertime 新时间（位数少于原时间时按秒处理）
     * @return 格式化后的时间
     */
    public static String formatChatTime(long oldtime, long latertime) {
        // Compares decimal digit counts, so a 10-digit latertime against a 13-digit oldtime is
        // taken as seconds and multiplied by 1000; oldtime itself is never scaled.
        if (String.valueOf(latertime).length() < String.valueOf(oldtime).length()) {
            latertime = latertime * 1000;
        }
        try {
            Calendar timeOld = Calendar.getInstance();
            timeOld.setTimeInMillis(oldtime);
            Calendar timeLater = Calendar.getInstance();
            timeLater.setTimeInMillis(latertime);
            // Only latertime is printed, and oldtime only picks the pattern. The same day gives
            // the today pattern; otherwise the month-day pattern is used, replaced by the other
            // resource pattern when the years differ.
            if (isSameDay(timeOld, timeLater)) {
                return formatToday(timeLater);
            } else {
                String format = GlobalContext.getString3(com.quavatro.ingkee.common.R.string.month_day_time_date_format);
                if (!isSameYear(timeOld, timeLater)) {
                    format = GlobalContext.getString3(com.quavatro.ingkee.common.R.string.sixin_time_date_format);
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                return simpleDateFormat.format(timeLater.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a resource pattern that SimpleDateFormat rejects, yields the
            // just-now string instead of a time.
            return GlobalContext.getString3(com.quavatro.ingkee.common.R.string.chat_time_justnow);
        }
    }

    private static boolean isSameYear(Calendar timeOld, Calendar timeLater) {
        return timeLater.get(Calendar.YEAR) == timeOld.get(Calendar.YEAR);
    }

    /**
     * Fields are read in each Calendar's default zone, so two instants on either side of local
     * midnight count as different days.
     */
    private static boolean isSameDay(Calendar timeOld, Calendar timeLater) {
        return timeLater.get(Calendar.YEAR) == timeOld.get(Calendar.YEAR) &&
                timeLater.get(Calendar.MONTH) == timeOld.get(Calendar.MONTH) &&
                timeLater.get(Calendar.DATE) == timeOld.get(Calendar.DATE);
    }

    /**
     * Used only for same-day times; the output depends entirely on the resource pattern.
     */
    private static String formatToday(Calendar todayCal) {
        int hour = todayCal.get(Calendar.HOUR_OF_DAY);
        String format = GlobalContext.getString3(com.quavatro.ingkee.common.R.string.chat_time_format_today_zero);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(todayCal.getTime());
    }

}
