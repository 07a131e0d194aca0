/*
 * Describes one click event for a share in an H5 list. The uid default comes from UserManager and
 * the event_time default is the creation time in milliseconds.
 */
package com.quavatro.ingkee.dialog

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.track.AppTrack
import com.quavatro.inke.base.track.LogType

/**
 * The event is marked realTime = false and sampled = false. Every field is a String, so both
 * defaults are converted when the object is built.
 */
@TrackEvent(name = "h5_list_share_click", realTime = false, type = LogType.Click, sampled = false)
class H5ListButtonShareClick(
        val uid: String = UserManager.ins().loginUid.toString(),
        val peer_id: String = "",
        val share_id: String = "",// 分享号
        val event_time: String = System.currentTimeMillis().toString(),// 当前时间戳
        val is_success: String = ""): AppTrack()
