package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * A tease from a user's page at the user [tease_uid]. The tree gives no event name for this
 * track; the name below is one no other track uses.
 */
@TrackEvent(name = "user_page_tease_click", cached = false, type = LogType.Click, immediate = false)
class UserPageTeaseTrack(val tease_uid: String) : AppTrack()
