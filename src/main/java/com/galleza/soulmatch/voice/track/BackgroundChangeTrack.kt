/*
 * Action event payload for a background change click, carrying user, script and background ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * If uid is omitted, Kotlin reads UserManager.ins().uid again each time the class is constructed;
 * the id fields default to empty strings.
 */
@TrackEvent(eventId = "change_background_click", realTime = false, logType = LogType.Action, sampled = false)
class BackgroundChangeTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
