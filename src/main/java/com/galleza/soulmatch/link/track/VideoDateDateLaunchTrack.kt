/*
 * Action event keyed launch_video_date that adds the source page, cover, video and price, all as
 * strings, to the user and peer ids.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "launch_video_date", enabled = false, keyOption = true, logType = LogType.Action)
class VideoDateDateLaunchTrack(
    uid: Int,
    peer_uid: Int,
    val page: String,
    val date_cover: String,
    val date_video: String,
    val price: String
) : VideoDateTrack(uid, peer_uid)
