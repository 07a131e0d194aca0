package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会评论删除
 */
class ApiVideoAppointmentDelEvaluateParam(
        @SerializedName("ids") val ids: List<Int>,
) : ProguardKeep
