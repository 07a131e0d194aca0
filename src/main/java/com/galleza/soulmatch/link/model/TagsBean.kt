package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会评价标签: one tag that others gave this user, and how many times it was given.
 */
class TagsBean(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("count") val count: Int,
) : ProguardKeep
