/*
 * Tracking payload for a timeline post. It holds the viewer's uid and the post and creator ids,
 * and is sent through Trackers.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.quavatro.ingkee.tracker.Trackers

abstract class PostTrackData {
    /**
     * The viewer uid is captured when the object is created, not when it is sent.
     */
    var view_uid: String = UserManager.ins().loginUid.toString()

    var post_id: String = ""
    var create_uid: String = ""
    /**
     * 绑定数据
     */
    fun bind(data: TimelinePost) {
        post_id = data.post.postId
        // With no user, the Kotlin null toString gives the string "null".
        create_uid = data.user?.id.toString()
    }

    fun send() {
        Trackers.getInstance().sendTrackData(this)
    }

}
