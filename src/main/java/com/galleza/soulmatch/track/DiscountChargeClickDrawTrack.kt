/*
 * Declares the sm_new_user_recharge_discount_page_click action event. Its uid defaults to the
 * current login uid as a string, evaluated when the object is created.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "sm_new_user_recharge_discount_page_click", logType = LogType.Action, immediate = false, sampled = false)
class DiscountChargeClickDrawTrack(val uid: String = UserManager.ins().loginUid.toString()) : AppTrack()
