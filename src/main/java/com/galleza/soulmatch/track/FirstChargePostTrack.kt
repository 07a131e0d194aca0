/*
 * Tagged first_recharge_post; carries only a recharge path, empty when the caller passes none.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "first_recharge_post", cached = false, type = LogType.Action, immediate = false)
class FirstChargePostTrack(val recharge_path:String = "") : AppTrack()
