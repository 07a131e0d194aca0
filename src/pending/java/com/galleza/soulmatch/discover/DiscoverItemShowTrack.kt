package com.galleza.soulmatch.discover

import com.galleza.soulmatch.TrackLog
import com.quavatro.inke.base.track.LogType

/**
 * Each instance gets its own default list, so appending never leaks between events.
 */
@TrackLog(name = "discovery_page_show", isLocal = false, type = LogType.Action, isImmediate = false)
class DiscoverItemShowTrack(
        val infos: MutableList<DiscoverItemData> = mutableListOf()
) : IDiscoverTracker
