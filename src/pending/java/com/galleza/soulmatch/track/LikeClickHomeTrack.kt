package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

/**
 * Marked cached = true, unlike the post events here; it adds no fields.
 */
@TrackEvent(name = "like_click", cached = true, type = LogType.Click, immediate = false)
class LikeClickHomeTrack: AppTrack(), ProguardKeep
