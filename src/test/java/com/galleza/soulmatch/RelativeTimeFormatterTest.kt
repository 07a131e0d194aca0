/*
 * Checks RelativeTimeFormatter against dates built with the default Calendar, so every case uses
 * the device's time zone. For today, formatDate gives only the time. For another year it gives the
 * full date, the period-of-day word and a 24-hour time. For another year, formatRelativeTime gives
 * the date as yyyy-MM-dd.
 */
package com.galleza.soulmatch

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

/** The date line above chat messages: time only today, the full date with the year in other years. */
class RelativeTimeFormatterTest {
    /**
     * Calendar months are zero-based and seconds are set to 0. Milliseconds keep their current
     * value, which none of these formats shows.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { set(year, month, day, hour, minute, 0) }.time

    @Test
    fun anotherYearShowsYearDateAndPeriodOfDay() {
        assertEquals("2019年03月05日 下午14:05", RelativeTimeFormatter.formatDate(at(2019, Calendar.MARCH, 5, 14, 5)))
    }

    @Test
    fun todayShowsTheTimeOnly() {
        val now = Calendar.getInstance()
        val today = at(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 7)
        assertEquals("00:07", RelativeTimeFormatter.formatDate(today))
    }

    @Test
    fun shortFormGivesTheDateForAnotherYear() {
        assertEquals("2013-10-24", RelativeTimeFormatter.formatRelativeTime(at(2013, Calendar.OCTOBER, 24, 8, 0)))
    }
}
