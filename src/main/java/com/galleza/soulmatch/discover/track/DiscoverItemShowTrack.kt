/*
 * Show event for the discover page, holding a mutable list of item entries that
 * reportDiscoverItemShowWork fills before sending the event once.
 */
package com.galleza.soulmatch.discover.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "discovery_page_show", immediate = false, logType = LogType.Action, batch = false)
class DiscoverItemShowTrack(val infos: MutableList<DiscoverItemData> = mutableListOf()) : IDiscoverTracker
