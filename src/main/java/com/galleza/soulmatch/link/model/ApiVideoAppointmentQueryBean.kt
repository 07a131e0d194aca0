/*
 * Holds one page of the video appointment query, with the listed users and a paging flag.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会查询列表
 */
class ApiVideoAppointmentQueryBean(
        @SerializedName("users") val users: ArrayList<VideoAppointmentInfoBean>,
        @SerializedName("has_more") val hasMore: Int,
) : ProguardKeep {
    /**
     * True only when has_more is exactly 1.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
