package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link

object LinkUtils {
    /**
     * A repeated link for the same user (links are equal by uid) brings that user's current slot,
     * addresses, mute state and profile; [target] takes them over and keeps its uid and stamp.
     */
    @JvmStatic
    fun merge(target: Link, source: Link) {
        target.slot = source.slot
        target.mix = source.mix
        target.draw = source.draw
        target.stream = source.stream
        target.mute = source.mute
        target.user = source.user
    }
}
