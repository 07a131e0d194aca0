package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * The store tab of the medal page was chosen.
 */
@TrackEvent(name = "priviledge_store_tab_click", cached = false, type = LogType.Action, immediate = false)
class PrivilegeStoreTabClickTrack : AppTrack()
