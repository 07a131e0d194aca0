/*
 * Realtime Quality event link_mic_enter_room. Its type defaults to 0, which none of LinkTrack's
 * LINK_TYPE constants use.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "link_mic_enter_room", realtime = true, type = LogType.Quality, sampling = false)
class LinkEnterTrack(
    val uid: Int,
    val live: String,
    val result: Int,
    val type: Int = 0
) : LinkTrack
