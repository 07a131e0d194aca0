package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会检查入驻认证状态
 */
class ApiVideoAppointmentCheckStatusBean(
        @SerializedName("status") val status: Int,
        @SerializedName("hint") val hint: String,
) : ProguardKeep
