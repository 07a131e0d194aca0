/*
 * Declares the date_tap_show action event directly on BaseDateUtilTrackBean, so it has no peer_uid
 * field.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "date_tap_show", logType = LogType.Action, immediate = false)
class DateUtilTabShow() : BaseDateUtilTrackBean()
