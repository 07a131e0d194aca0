/*
 * Reports the posts shown in one scene, as PostBasic entries, together with the viewer's uid.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "post_present", cached = false, type = LogType.Action, immediate = false)
class PostPresentTrack(val scene_id: String, val list: MutableList<PostBasic> = arrayListOf()) : ProguardKeep {

    /**
     * Read once when the object is built, so a later uid change is not reflected here.
     */
    val view_uid: String = UserManager.ins().uid.toString()

    /**
     * Skips sending while list is empty, e.g. when built with only scene_id and no posts added
     * yet.
     */
    fun send() {
        if (list.isNotEmpty()) {
            Trackers.getInstance().sendTrackData(this)
        }
    }
}
