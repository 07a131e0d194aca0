package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * A tease from the group chat member list at the user [tease_uid]. The tree gives no event name
 * for this track; the name below is one no other track uses.
 */
@TrackEvent(name = "public_chat_tease_click", cached = false, type = LogType.Click, immediate = false)
class PublicChatTeaseTrack(val tease_uid: String) : AppTrack()
