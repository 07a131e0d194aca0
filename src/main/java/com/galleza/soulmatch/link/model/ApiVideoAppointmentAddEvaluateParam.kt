package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会评价
 */
class ApiVideoAppointmentAddEvaluateParam(
        @SerializedName("like_type") val likeType: Int,
        @SerializedName("target_uid") val targetUid: Int,
        @SerializedName("liveid") val liveId: String,
        @SerializedName("name") val name: String? = null,
        @SerializedName("name_udef") val nameUserDefined: String? = null,
) : ProguardKeep
