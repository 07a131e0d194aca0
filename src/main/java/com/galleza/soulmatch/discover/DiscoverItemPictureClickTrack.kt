/*
 * Describes a discovery_picture_click click event with a user id and a page number; the companion
 * constants give 0 for recommend and 1 for nearby.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "discovery_picture_click", cached = false, type = LogType.Click, immediate = false)
class DiscoverItemPictureClickTrack(
        val chat_uid: String = "",
        val page: Int = 0
) : IDiscoverTracker {
    companion object {
        const val PAGE_RECOMMEND = 0
        const val PAGE_NEARBY = 1
    }
}
