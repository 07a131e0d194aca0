package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 语音快速接听
 */
class ApiChatUpVoiceQuickReplyParam(
        @SerializedName("peer_id")
        val peedId: Int,
        @SerializedName("chatup_vid")
        val chatUpVid: Long): ProguardKeep
