/*
 * Open base for video-date events that stores user and peer ids, with a named companion holding
 * two page-name string constants.
 */
package com.galleza.soulmatch.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

open class VideoDateTrack(
    val uid: Int,
    val peer_uid: Int
) : ProguardKeep {
    companion object VideoDateTrackCompanion {
        const val PAGE_VIDEO_DETAIL = "video_detail"
        const val PAGE_DATE_HALL = "date_hall"
    }
}
