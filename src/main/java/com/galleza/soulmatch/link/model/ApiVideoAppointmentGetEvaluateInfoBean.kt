package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/**
 * 视频约会获取点赞、点踩标签
 */
class ApiVideoAppointmentGetEvaluateInfoBean(
        @SerializedName("user") val user: UserModel,
        @SerializedName("like_tags") val likeTags: List<String>,
        @SerializedName("dislike_tags") val dislikeTags: List<String>,
) : ProguardKeep
