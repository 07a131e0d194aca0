/*
 * Action event keyed video_match_gift that holds user, peer and gift ids and the gift name as
 * strings defaulting to empty.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "video_match_gift", enabled = false, keyOption = false, logType = LogType.Action)
class VideoMatchSendGiftSuccessTrack(
    val uid: String = "",
    val peeruid: String = "",
    val gift_id: String = "",
    val gift_name: String = ""
) : LinkTrack
