/*
 * Failure counterpart of the launch event, keyed launch_video_date_fail: the same page, cover,
 * video and price fields, plus an Int reason and a message that defaults to empty.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "launch_video_date_fail", enabled = false, keyOption = true, logType = LogType.Action)
class VideoDateDateLaunchTrackFail(
    uid: Int,
    peer_uid: Int,
    val page: String,
    val date_cover: String,
    val date_video: String,
    val price: String,
    val reason: Int,
    val msg: String = ""
) : VideoDateTrack(uid, peer_uid)
