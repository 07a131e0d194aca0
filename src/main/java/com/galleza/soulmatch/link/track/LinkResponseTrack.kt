/*
 * Realtime Quality event link_mic_response. result is its only field without a default and must be
 * passed.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "link_mic_response", realtime = true, type = LogType.Quality, sampling = false)
class LinkResponseTrack(
    val uid: Int = 0,
    val live: String = "0",
    val result: Int,
    val type: Int = 0
) : LinkTrack
