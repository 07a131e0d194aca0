package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 添加语音到列表
 */
class ApiChatUpVoiceAddParam(
    @SerializedName("url") val voiceUrl: String,
    @SerializedName("duration") val duration : Int,
    @SerializedName("mark") val mark: String
):ProguardKeep
