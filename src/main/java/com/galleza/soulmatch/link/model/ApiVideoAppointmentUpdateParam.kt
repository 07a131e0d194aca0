package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会更新设置
 */
class ApiVideoAppointmentUpdateParam(
        @SerializedName("id") val id: Int,
        @SerializedName("video") val video: String?,
        @SerializedName("video_cover") val videoCover: String?,
        @SerializedName("cover") val cover: String?,
        @SerializedName("price") val price: Int,
) : ProguardKeep
