/*
 * post_page_comment event on ViewTrack that, unlike post_click, takes no scene id.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.ViewTrack
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "post_page_comment", cached = false, type = LogType.Click, immediate = false)
class PostPageCommentTrack : ViewTrack(), ProguardKeep {
    /**
     * Empty until the caller assigns the comment's id.
     */
    var comment_id: String = ""
}
