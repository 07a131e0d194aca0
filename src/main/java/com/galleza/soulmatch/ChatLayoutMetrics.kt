package com.galleza.soulmatch

/**
 * Heights of the bars the group chat screen lays out above its message list, in pixels.
 */
object ChatLayoutMetrics {
    /** The broadcast channel bar under the title. */
    fun broadcastHeight(): Int = dpToPxInt(40)

    /** The row where a member's entrance plays. */
    fun enterGroupHeight(): Int = dpToPxInt(60)
}
