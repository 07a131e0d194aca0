/*
 * Declares the pay_recharge_result action event, an AppTrack that carries one payment outcome.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Only product_id and result have no default. The other five strings are empty unless given, and
 * because result follows the defaulted manner, callers that omit manner must pass result by name.
 */
@TrackEvent(eventName = "pay_recharge_result", logType = LogType.Action, immediate = false, sampled = false)
class ChargeResultTrack(val product_id: String,
                        val manner: String = "",
                        val result: String,
                        val err_code: String = "",
                        val err_info: String = "",
                        val first_recharge: String = "",
                        val recharge_path: String = ""
) : AppTrack()
