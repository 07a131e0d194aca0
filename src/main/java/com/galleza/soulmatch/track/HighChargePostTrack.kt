/*
 * Tagged high_recharge_page_post; carries first-recharge and recharge-path strings, each empty
 * unless the caller supplies it.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "high_recharge_page_post", cached = false, type = LogType.Action, immediate = false)
class HighChargePostTrack(val first_recharge:String = "", val recharge_path: String = "") : AppTrack()
