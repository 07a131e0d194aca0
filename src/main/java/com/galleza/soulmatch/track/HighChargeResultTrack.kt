/*
 * String-only record for the high_pay_recharge_result event.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Callers must pass product_id and result; manner, error code and info, first-recharge and
 * recharge path default to empty strings.
 */
@TrackEvent(name = "high_pay_recharge_result", cached = false, type = LogType.Action, immediate = false)
class HighChargeResultTrack(val product_id: String,
                            val manner : String = "",
                            val result : String,
                            val err_code :String = "",
                            val err_info :String = "",
                            val first_recharge : String = "",
                            val recharge_path: String = "") : AppTrack()
