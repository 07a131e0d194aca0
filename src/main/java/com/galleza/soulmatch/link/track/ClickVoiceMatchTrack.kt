/*
 * Non-realtime event click_voice_match that logs under Click type, unlike the other click event.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "click_voice_match", realtime = false, type = LogType.Click, sampling = false)
class ClickVoiceMatchTrack(var uid: String = "") : LinkTrack
