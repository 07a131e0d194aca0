/*
 * Maps a date to the Chinese name of its Western zodiac sign by testing the month and day against
 * twelve fixed date ranges, each spanning the end of one month and the start of the next.
 */
package com.galleza.soulmatch;

import java.util.Calendar;

public class ConstellationUtils {
    public static String getZodiacSign(Calendar calendar) {
        // Calendar months run from 0, so March is 2 and becomes 3 here; March 21 then matches the
        // first range.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (month == 3 && day >= 21 || month == 4 && day <= 19) {
            return "白羊座";
        } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
            return "金牛座";
        } else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
            return "双子座";
        } else if (month == 6 && day >= 22 || month == 7 && day <= 22) {
            return "巨蟹座";
        } else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
            return "狮子座";
        } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
            return "处女座";
        } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
            return "天秤座";
        } else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
            return "天蝎座";
        } else if (month == 11 && day >= 23 || month == 12 && day <= 21) {
            return "射手座";
        } else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
            return "摩羯座";
        } else if (month == 1 && day >= 20 || month == 2 && day <= 18) {
            return "水瓶座";
        } else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
            return "双鱼座";
        }

        return "";
    }
}
