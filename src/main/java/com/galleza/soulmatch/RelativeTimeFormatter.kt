/*
 * Turns a timestamp into a Chinese display string whose detail depends on how close it is to now,
 * read from a fresh Calendar on each call. formatDate hands the millis to the private long
 * formatter, which adds a period-of-day word and chooses among time-only, yesterday, weekday and
 * full-date forms. The public Date overload is a shorter variant. Both compare year, then month,
 * then day-of-month, so a date in the previous month falls to a date form even if it was only one
 * day ago.
 */
package com.galleza.soulmatch

import java.util.Calendar
import java.util.Date

object RelativeTimeFormatter : PaddedNumberFormatter {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Calendar.SUNDAY is 1, so the first entry is Sunday
     * and index 6 is Saturday.
     */
    private val WEEKDAY_NAMES = arrayOf(
        "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    )

    fun formatDate(date: Date): String {
        val timestamp = date.time
        return formatRelativeTime(timestamp)
    }

    /**
     * Formats [millis] relative to the current time: time only for today, "昨天" for yesterday,
     * the weekday within the same week, otherwise the full date with a period of day.
     */
    private fun formatRelativeTime(millis: Long) = Calendar.getInstance().let { now ->
        Calendar.getInstance().apply {
            timeInMillis = millis
        }.let { cal ->
            val hour = cal.get(Calendar.HOUR_OF_DAY)
            // HOUR_OF_DAY runs from 0 to 23, so every hour lands in a named band: 0–5, 6–11, 12,
            // 13–17 and 18–23.
            val period = when (hour) {
                in 0..5 -> "凌晨"
                in 6..11 -> "早上"
                in 12..12 -> "中午"
                in 13..17 -> "下午"
                else -> if (hour >= 18) "晚上" else ""
            }

            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val minute = cal.get(Calendar.MINUTE)

            when {
                year == now.get(Calendar.YEAR) -> {
                    when {
                        month == now.get(Calendar.MONTH) -> {
                            // Plain day-of-month subtraction inside the same month: today the 15th
                            // and a date on the 14th gives 1, the yesterday form. A future date
                            // gives a negative value and falls to the month-day form.
                            when (now.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH)) {
                                0 -> "${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                                1 -> "昨天 ${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                                in 2..6 -> if (cal.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {
                                    // A date two to six days back in the same WEEK_OF_MONTH shows
                                    // the weekday name, except Sunday, which gets the month-day
                                    // form. Week boundaries follow the Calendar's locale-dependent
                                    // first day of week.
                                    if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                        "${formatTwoDigits(month + 1)}月${formatTwoDigits(day)}日 $period${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                                    } else {
                                        "${WEEKDAY_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1]} ${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                                    }
                                } else {
                                    "${formatTwoDigits(month + 1)}月${formatTwoDigits(day)}日 $period${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                                }
                                else -> "${formatTwoDigits(month + 1)}月${formatTwoDigits(day)}日 $period${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                            }
                        }
                        else -> "${formatTwoDigits(month + 1)}月${formatTwoDigits(day)}日 $period${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
                    }
                }
                else -> "${year}年${formatTwoDigits(month + 1)}月${formatTwoDigits(day)}日 $period${formatTwoDigits(hour)}:${formatTwoDigits(minute)}"
            }
        }
    }

    /**
     * 时间格式化
     * 今天，显示时间，如15:03
     * 昨天，显示昨天
     * 今年，显示月日，如03-25
     * 今年之前，显示年月日，如2013-10-24
     */
    fun formatRelativeTime(date: Date): String {
        // Unlike the long formatter, yesterday carries no time and there is no weekday form, so a
        // date two days back in the same month gets the month-day form.
        fun defaultString(date: Date): String {
            val dateMillis = date.time
            val today = Calendar.getInstance()
            val theDay = Calendar.getInstance().apply { timeInMillis = dateMillis }
            val theYear = theDay.get(Calendar.YEAR)
            val theMonth = theDay.get(Calendar.MONTH)
            val theDate = theDay.get(Calendar.DATE)

            return if (today.get(Calendar.YEAR) == theYear) {
                if (today.get(Calendar.MONTH) == theMonth) {
                    when (today.get(Calendar.DATE) - theDate) {
                        0 -> theDay.run {
                            "${formatTwoDigits(get(Calendar.HOUR_OF_DAY))}:${formatTwoDigits(get(Calendar.MINUTE))}"
                        }
                        1 -> "昨天"
                        else -> "${formatTwoDigits(theMonth + 1)}-${formatTwoDigits(theDate)}"
                    }
                } else {
                    "${formatTwoDigits(theMonth + 1)}-${formatTwoDigits(theDate)}"
                }
            } else {
                "$theYear-${formatTwoDigits(theMonth + 1)}-${formatTwoDigits(theDate)}"
            }
        }
        return defaultString(date)
    }
}
