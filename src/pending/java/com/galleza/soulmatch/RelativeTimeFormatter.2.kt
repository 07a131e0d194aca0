package com.galleza.soulmatch

import java.util.Calendar
import java.util.Date

object RelativeTimeFormatter : PaddedNumberFormatter {

    /**
     * 时间格式化
     * 今天，显示时间，如15:03
     * 昨天，显示昨天
     * 今年，显示月日，如03-25
     * 今年之前，显示年月日，如2013-10-24
     */
    fun formatRelativeTime(date: Date): String {
        fun defaultString(date: Date): String {
            val dateMillis = date.time
            val today = Calendar.getInstance()
            val theDay = Calendar.getInstance().apply { timeInMillis = dateMillis }
            val theYear = theDay.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, which is why 1 is added when printing.
            val theMonth = theDay.get(Calendar.MONTH)
            val theDate = theDay.get(Calendar.DATE)

            // Both calendars use the default time zone. "昨天" is detected only within the same
            // month, so on 03-01 a date of 02-28 shows "02-28". Later dates in the current month
            // also fall through to month-day.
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
