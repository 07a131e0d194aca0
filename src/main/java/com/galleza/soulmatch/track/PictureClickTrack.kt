package com.galleza.soulmatch.track

import com.galleza.soulmatch.VoiceCardTrack
import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

/**
 * cached = true, like LikeClickHomeTrack; no fields beyond VoiceCardTrack.
 */
@TrackEvent(name = "picture_click", cached = true, type = LogType.Action, immediate = false)
class PictureClickTrack: VoiceCardTrack(), ProguardKeep
