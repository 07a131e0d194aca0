package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 更新语音搭讪状态
 */
class ApiChatUpVoiceUpdateParam(
        @SerializedName("chatup_vid")
        val chatUpVid: Long,
        @SerializedName("mark")
        val mark: String): ProguardKeep
