package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会主播申请入驻
 */
class ApiVideoAppointmentApplyParam(
        @SerializedName("type") val type: Int,
) : ProguardKeep
