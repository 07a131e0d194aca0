/*
 * Action event keyed video_date_comment_send that adds a like value and a comment list, empty by
 * default, to both user ids.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "video_date_comment_send", enabled = false, keyOption = true, logType = LogType.Action)
class VideoDateDateEvaluateTrack(
    uid: Int,
    peer_uid: Int,
    val like: String,
    val content: List<Comment> = emptyList()
) : VideoDateTrack(uid, peer_uid)
