/*
 * Declares the matching discount page_post action event; unlike the click event, the caller must
 * supply uid here.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "sm_new_user_recharge_discount_page_post", logType = LogType.Action, immediate = false, sampled = false)
class DiscountChargeShowTrack(val uid: String) : AppTrack()
