/*
 * Holds the first_recharge_click event's click type and recharge path; both default to empty
 * strings.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "first_recharge_click", cached = false, type = LogType.Action, immediate = false)
class FirstChargeClickTrack(val click_type: String = "", val recharge_path: String = "") : AppTrack()
