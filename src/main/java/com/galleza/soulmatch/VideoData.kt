/*
 * Wraps one timeline video and reads its cover and url from the wrapped content on each access.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineVideoContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class VideoData(val video: TimelineVideoContent) : ProguardKeep {
    val cover: String?
        get() = video.cover
    val url: String?
        get() = video.url
}
