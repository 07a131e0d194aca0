package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.track.AppTrack

/**
 * A track of a post shown or acted on: which post, and whose.
 */
open class ViewTrack : AppTrack() {
    var post_id: String = ""
    var create_uid: String = ""

    fun bind(post: TimelinePost) {
        post_id = post.post.postId
        create_uid = post.post.uid.toString()
    }
}
