/*
 * Formats a Date relative to the current time in the default Calendar. A time on the current day
 * gives hour:minute, and the previous day of the same month gives 昨天. Other dates in the current
 * year give month-day, and dates in other years give year-month-day.
 */
package com.galleza.soulmatch

import java.util.Calendar
import java.util.Date

object RelativeDateFormatter : PaddingFormatter {
    fun formatRelativeDate(date: Date): String {
        val millis = date.time
        val now = Calendar.getInstance()
        val target = Calendar.getInstance().apply {
            timeInMillis = millis
        }
        val targetYear = target.get(Calendar.YEAR)
        val targetMonth = target.get(Calendar.MONTH)
        val targetDay = target.get(Calendar.DAY_OF_MONTH)

        return when {
            now.get(Calendar.YEAR) == targetYear -> {
                when {
                    now.get(Calendar.MONTH) == targetMonth -> {
                        // The difference is taken only within the same month. A target on the last
                        // day of the previous month therefore shows month-day, not 昨天. A later day
                        // in the same month gives a negative value and also falls back to
                        // month-day.
                        val diffrent = now.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH)
                        when (diffrent) {
                            0 -> { // 当天
                                val hour = target.get(Calendar.HOUR_OF_DAY)
                                val minute = target.get(Calendar.MINUTE)
                                "${hour.toTwoDigits()}:${minute.toTwoDigits()}"
                            }
                            1 -> { // 昨天
                                "昨天"
                            }
                            else -> {
                                "${(targetMonth + 1).toTwoDigits()}-${targetDay.toTwoDigits()}"
                            }
                        }
                    }
                    else -> {
                        "${(targetMonth + 1).toTwoDigits()}-${targetDay.toTwoDigits()}"
                    }
                }
            }
            else -> {
                "${targetYear}-${(targetMonth + 1).toTwoDigits()}-${targetDay.toTwoDigits()}"
            }
        }
    }
}
