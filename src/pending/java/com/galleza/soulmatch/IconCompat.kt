/*
 * Declares a contract for a title, width, enabled flag and subtitle, with static fallback values
 * for the last three.
 */
package com.galleza.soulmatch

interface IconCompat {
    fun title(): String

    fun width(): Int

    fun isEnabled(): Boolean

    fun subtitle(): String

    object Defaults {

        @JvmStatic
        fun defaultEnabled(provider: IconCompat): Boolean {
            return true
        }

        @JvmStatic
        fun defaultSubtitle(provider: IconCompat): String {
            return ""
        }

        @JvmStatic
        fun defaultWidth(provider: IconCompat): Int {
            // Subtracts the edge margin, converted by dpToPx, from the screen width.
            return screenWidth(appContext()) - dpToPx(edgeMargin(appContext()))
        }
    }
}
