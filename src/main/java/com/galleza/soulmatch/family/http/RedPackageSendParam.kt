/*
 * Gson request body carrying a live id and group-chat content, with the message type defaulting to
 * the red-package type.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class RedPackageSendParam(
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("content")
    val content: GroupChatContent,
    @SerializedName("type")
    val type: Int = GroupChatMessageType.RED_PACKAGE.value
) : ProguardKeep
