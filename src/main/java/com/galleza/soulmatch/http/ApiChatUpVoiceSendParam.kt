package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 发送语音搭讪
 */
class ApiChatUpVoiceSendParam(
        @SerializedName("peer_ids")
        val userIds: List<Int>,
        @SerializedName("yd_token")
        val ydToken: String): ProguardKeep
