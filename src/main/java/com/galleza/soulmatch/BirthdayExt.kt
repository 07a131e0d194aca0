package com.galleza.soulmatch

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reads a birth date given as "yyyy-MM-dd" (anything after the date, such as a time, is ignored).
 * Text that does not start with such a date gives the current day.
 */
fun String.parseBirthday(): Calendar {
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(this, ParsePosition(0))
    return Calendar.getInstance().apply {
        if (date != null) {
            time = date
        }
    }
}

/**
 * Full years from this birth date to today: the year count drops by one until this year's
 * birthday is reached.
 */
fun Calendar.calculateAge(): Int {
    val now = Calendar.getInstance()
    var age = now.get(Calendar.YEAR) - get(Calendar.YEAR)
    val monthNow = now.get(Calendar.MONTH)
    val month = get(Calendar.MONTH)
    if (monthNow < month || (monthNow == month && now.get(Calendar.DAY_OF_MONTH) < get(Calendar.DAY_OF_MONTH))) {
        age--
    }
    return age
}
