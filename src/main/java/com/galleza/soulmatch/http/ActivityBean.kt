/*
 * Describes an activity entry: an optional image, an optional jump target, and a closable flag.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 活动信息
 */
data class ActivityBean(
        @SerializedName("pic") val pic: String?,
        @SerializedName("jmp_url") val jumpUrl: String?,
        @SerializedName("can_close") val canClose: Int
) : ProguardKeep {
    /**
     * Closable only when can_close is exactly 1.
     */
    fun canClose() = canClose == 1
}
