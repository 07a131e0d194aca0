package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.track.VideoDateTrack
import com.quavatro.ingkee.mechanism.track.Trackers

interface LinkListener {
    fun getDuration(): Long
    fun onTimeout(duration: Long)
    fun onLinkStatus(link: Link, status: Int)
    fun onLinkResult(link: Link, status: Int)
    fun onReceive()
    fun onClose()
}

/**
 * Lets a track event send itself through the shared tracker.
 */
fun VideoDateTrack.send() {
    Trackers.sendTrackData(this)
}
