package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会协议：条款文本
 */
class ApiVideoAppointmentProtocBean(
        @SerializedName("text") val text: String?,
) : ProguardKeep
