/*
 * Action event payload for script_show, the only event in this package with realTime set to true.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * sampled is false here, as it is in every event in this package.
 */
@TrackEvent(eventId = "script_show", realTime = true, logType = LogType.Action, sampled = false)
class ScriptPresentTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
