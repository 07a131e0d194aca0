/*
 * Realtime Quality event link_mic_finish. from is a free string, empty by default.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "link_mic_finish", realtime = true, type = LogType.Quality, sampling = false)
class LinkFinishTrack(
    val uid: Int,
    val live: String,
    val result: Int,
    val type: Int = 0,
    val from: String = ""
) : LinkTrack {
    /**
     * Chinese reason texts: call time ended, user hung up, incoming phone call.
     */
    companion object {
        const val REASON_TIMEOUT = "连麦时间结束挂断"
        const val REASON_INITIATIVE = "用户主动挂断"
        const val REASON_INCOMING_CALL = "有电话呼入挂断"
    }
}
