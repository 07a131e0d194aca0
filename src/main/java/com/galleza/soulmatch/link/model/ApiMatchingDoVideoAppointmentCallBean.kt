package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会直接呼叫
 */
class ApiMatchingDoVideoAppointmentCallBean(
        @SerializedName("success") val success: Int,
        @SerializedName("fail_msg") val failMsg: String,
) : ProguardKeep
