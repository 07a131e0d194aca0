package com.galleza.soulmatch.discover

import com.galleza.soulmatch.TrackLog
import com.quavatro.inke.base.track.LogType

@TrackLog(name = "discovery_chat_click", isLocal = false, type = LogType.Click, isImmediate = false)
class DiscoverItemChatClickTrack(
        val chat_uid: String = "",
        val page: Int = 0
) : IDiscoverTracker {
    /**
     * Values for page; DiscoverItemPictureClickTrack repeats the same numbers, so keep both in
     * step.
     */
    companion object {
        const val PAGE_RECOMMEND = 0
        const val PAGE_NEARBY = 1
    }
}
