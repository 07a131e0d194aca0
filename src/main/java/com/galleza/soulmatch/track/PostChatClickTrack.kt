/*
 * post_chat_click record adding a scene id and an entry-point code to what PostTrackData supplies.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.PostTrackData
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "post_chat_click", cached = false, type = LogType.Click, immediate = false)
class PostChatClickTrack(val scene_id: String) : PostTrackData(), ProguardKeep {

    /**
     * Stays -1 unless the caller assigns one of the companion codes 1 to 4: recommend, post, user
     * list or follow.
     */
    var tap: Int = -1

    companion object {
        const val POST_CHAT_CLICK_FROM_RECOMMEND = 1
        const val POST_CHAT_CLICK_FROM_POST = 2
        const val POST_CHAT_CLICK_FROM_USER_LIST = 3
        const val POST_CHAT_CLICK_FROM_FOLLOW = 4
    }
}
