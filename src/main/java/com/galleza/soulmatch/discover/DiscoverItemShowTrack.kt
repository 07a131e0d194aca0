/*
 * Records a discovery_page_show action event listing each shown item's user id and position; the
 * list starts empty and is mutable.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "discovery_page_show", cached = false, type = LogType.Action, immediate = false)
class DiscoverItemShowTrack(
        val infos: MutableList<DiscoverItemData> = mutableListOf()
) : IDiscoverTracker
