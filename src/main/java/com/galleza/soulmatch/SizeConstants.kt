/*
 * Fixed pixel sizes, converted from dp once on first access.
 */
package com.galleza.soulmatch

object SizeConstants {
    /**
     * 38dp
     */
    val smallSize: Int = dpToPxInt(38)

    /**
     * 150dp
     */
    val largeSize: Int = dpToPxInt(150)
}
