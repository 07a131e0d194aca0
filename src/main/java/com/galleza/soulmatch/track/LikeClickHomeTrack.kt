package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.VoiceCardTrack
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

/**
 * Marked cached = true, unlike the post events here; no fields beyond VoiceCardTrack.
 */
@TrackEvent(name = "like_click", cached = true, type = LogType.Click, immediate = false)
class LikeClickHomeTrack: VoiceCardTrack(), ProguardKeep
