package com.galleza.soulmatch

import java.util.Locale

/**
 * Formats a birth date as "yyyy-MM-dd"; month is 0-based like Calendar.MONTH.
 */
object BirthdayFormatter {
    fun format(year: Int, month: Int, day: Int): String =
        String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day)
}
