/*
 * Action event keyed video_date_comment_delete. It takes no peer, so peer_uid is always passed up
 * as 0.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "video_date_comment_delete", enabled = false, keyOption = true, logType = LogType.Action)
class VideoDateDeleteDateEvaluateTrack(
    uid: Int,
    val content: List<Comment> = emptyList()
) : VideoDateTrack(uid, 0)
