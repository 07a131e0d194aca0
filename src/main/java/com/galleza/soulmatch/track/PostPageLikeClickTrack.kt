/*
 * post_page_like_click event on ViewTrack carrying a like-or-dislike result code.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.ViewTrack
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "post_page_like_click", cached = false, type = LogType.Click, immediate = false)
class PostPageLikeClickTrack : ViewTrack(), ProguardKeep{
    /**
     * Stays -1 until set to POST_CLICK_FROM_LIKE (1) or POST_CLICK_FROM_DISLIKE (2).
     */
    var result: Int = -1

    companion object {
        const val POST_CLICK_FROM_LIKE = 1
        const val POST_CLICK_FROM_DISLIKE = 2
    }
}
