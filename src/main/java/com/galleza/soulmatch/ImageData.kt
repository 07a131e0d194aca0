/*
 * Wraps a list of timeline images plus a mutable indicator position; equality and hash use the
 * images alone.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineImageContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ImageData(
    val images: List<TimelineImageContent> = arrayListOf()
) : ProguardKeep {

    var indicator: Int = 0

    /**
     * Throws for a position outside images.
     */
    fun getValue(position: Int): String {
        return images[position].url
    }

    /**
     * indicator is left out, so instances differing only in indicator are equal.
     */
    override fun hashCode(): Int {
        return images.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ImageData) {
            return false
        }
        return images == other.images
    }
}
