/*
 * Declares the recharge_page_post action event, an AppTrack whose two string fields are empty when
 * omitted.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "recharge_page_post", logType = LogType.Action, immediate = false, sampled = false)
class ChargePostTrack(val first_recharge: String = "", val recharge_path:String = "") : AppTrack()
