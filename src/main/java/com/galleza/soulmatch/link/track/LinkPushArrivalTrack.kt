/*
 * Realtime Quality event link_mic_push_arrival. Every field has a default, so it can be built with
 * no arguments.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "link_mic_push_arrival", realtime = true, type = LogType.Quality, sampling = false)
class LinkPushArrivalTrack(
    val uid: Int = 0,
    val live: String = "0",
    val result: Int = 0,
    val type: Int = 0
) : LinkTrack
