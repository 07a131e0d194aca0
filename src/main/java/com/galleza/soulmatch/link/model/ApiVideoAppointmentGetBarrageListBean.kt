package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会弹幕列表
 */
class ApiVideoAppointmentGetBarrageListBean(
        @SerializedName("tags") val tags: List<TagsBean>,
) : ProguardKeep
