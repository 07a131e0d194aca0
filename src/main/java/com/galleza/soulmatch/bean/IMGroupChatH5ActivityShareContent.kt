package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * com.galleza.soulmatch.bean.IMGroupChatH5ActivityShareContent
 * 群聊-分享
 *
 */
data class IMGroupChatH5ActivityShareContent(
    val title: String = "",
    val image: String = "",
    val desc: String = "",
    val link: String = "",
    @SerializedName("share_id")
    val shareId: String = "",
) : ProguardKeep
