package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会入驻协议: the agreement text shown before a user sets up video dates.
 */
class ApiVideoAppointmentProtocBean(
        @SerializedName("text") val text: String?,
) : ProguardKeep
