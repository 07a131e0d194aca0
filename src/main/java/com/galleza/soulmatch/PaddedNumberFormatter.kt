/*
 * Zero-pads integers to a given width in the default locale, so 7 becomes "07".
 */
package com.galleza.soulmatch

import java.util.Locale

interface PaddedNumberFormatter {
    fun formatPadded(digit: Int, width: Int): String = String.format(Locale.getDefault(), "%0${width}d", digit)
    fun formatTwoDigits(number: Int): String = formatPadded(number, 2)
}
