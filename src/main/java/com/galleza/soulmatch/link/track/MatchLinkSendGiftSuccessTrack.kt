/*
 * Non-realtime Action event voice_match_gift carrying uid, peeruid, gift_id and gift_name, all
 * strings that default to empty.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "voice_match_gift", realtime = false, type = LogType.Action, sampling = false)
class MatchLinkSendGiftSuccessTrack(
    val uid: String = "",
    val peeruid: String = "",
    val gift_id: String = "",
    val gift_name: String = ""
) : LinkTrack
