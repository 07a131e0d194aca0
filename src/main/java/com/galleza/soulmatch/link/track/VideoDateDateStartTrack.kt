/*
 * Click event keyed click_video_date whose fields match the launch event exactly: page, cover,
 * video and price beside the two user ids.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "click_video_date", enabled = false, keyOption = true, logType = LogType.Click)
class VideoDateDateStartTrack(
    uid: Int,
    peer_uid: Int,
    val page: String,
    val date_cover: String,
    val date_video: String,
    val price: String
) : VideoDateTrack(uid, peer_uid)
