/*
 * Marker interface extending ProguardKeep, implemented by the link event classes. Its companion
 * numbers the link types 1 to 6.
 */
package com.galleza.soulmatch.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface LinkTrack : ProguardKeep {
    companion object {
        const val LINK_TYPE_ANONYMOUS = 1 // 匿名
        const val LINK_TYPE_ONE2ONE = 2 // 一对一
        const val LINK_TYPE_ONE2ONE_MATCH_AUDIO = 3 // 一对一音频匹配
        const val LINK_TYPE_ONE2ONE_MATCH_VIDEO = 4 // 一对一视频匹配
        const val LINK_TYPE_ONE2ONE_VIDEO = 5 // 一对一视频
        const val LINK_TYPE_VIDEO_DATE = 6 // 视频约会
    }
}
