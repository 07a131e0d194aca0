/*
 * Gson serializes this request body when a group chat message is sent, carrying the content
 * together with its refs.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.RefsData
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Callers may omit ydToken, which then serializes with its empty default.
 */
data class ApiChatGroupSendParam(
    @SerializedName("liveid") val liveId: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("content") val content: GroupChatContent,
    @SerializedName("refs") val refs: List<RefsData>,
    @SerializedName("yd_token") val ydToken: String = ""
) : ProguardKeep
