/*
 * Action event keyed show_video_date with cover, video and price, but unlike the launch and click
 * events it has no page field.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "show_video_date", enabled = false, keyOption = true, logType = LogType.Action)
class VideoDateDateShowTrack(
    uid: Int,
    peer_uid: Int,
    val date_cover: String,
    val date_video: String,
    val price: String
) : VideoDateTrack(uid, peer_uid)
