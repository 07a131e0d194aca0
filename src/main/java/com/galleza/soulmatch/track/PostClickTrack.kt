/*
 * post_click record adding a scene id and entry code to ViewTrack.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.ViewTrack
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "post_click", cached = false, type = LogType.Click, immediate = false)
class PostClickTrack(val scene_id: String) : ViewTrack(), ProguardKeep {
    /**
     * Stays -1 until set to POST_CLICK_FROM_RECOMMEND (1) or POST_CLICK_FROM_USER_PAGE (2).
     */
    var entry: Int = -1

    companion object {
        const val POST_CLICK_FROM_RECOMMEND = 1
        const val POST_CLICK_FROM_USER_PAGE = 2
    }
}
