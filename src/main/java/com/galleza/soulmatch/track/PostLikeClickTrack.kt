/*
 * post_like_click event adding only a required scene id to ViewTrack, with no source code field.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.ViewTrack
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "post_like_click", cached = false, type = LogType.Click, immediate = false)
class PostLikeClickTrack(val scene_id: String) : ViewTrack(), ProguardKeep
