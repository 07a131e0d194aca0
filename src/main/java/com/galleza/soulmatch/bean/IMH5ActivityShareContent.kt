package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * com.galleza.soulmatch.bean.IMH5ActivityShareContent
 * 活动分享消息实体
 *
 */
data class IMH5ActivityShareContent(
    val title: String = "",
    val image: String = "",
    val desc: String = "",
    val link: String = "",
    @SerializedName("share_id")
    val shareId: String = "",
) : ProguardKeep
