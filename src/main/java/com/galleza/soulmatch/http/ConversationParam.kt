package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 获取与某个人的会话 参数
 */
data class ConversationParam(
        @SerializedName("peer_id") val userId: Int,
        @SerializedName("contact_type") val contactType: Int
) : ProguardKeep
