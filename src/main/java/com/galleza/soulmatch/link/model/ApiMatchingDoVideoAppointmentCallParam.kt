package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会直接呼叫
 */
class ApiMatchingDoVideoAppointmentCallParam(
        @SerializedName("target_uid") val targetUid: Int,
) : ProguardKeep
