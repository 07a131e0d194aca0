package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.google.gson.annotations.SerializedName
import com.quavatro.inke.base.track.LogType

/**
 * A tab of the privilege screen was chosen; sub_id names it (box, effect, ride, medal).
 */
@TrackEvent(name = "priviledge_tab_click", cached = false, type = LogType.Action, immediate = false)
class PrivilegeTabClickTrack(@SerializedName("sub_id") val subId: String) : AppTrack()
