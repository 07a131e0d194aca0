package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 云端语音列表
 */
class ApiChatUpVoiceBean(
    @SerializedName("list") val list: List<ChatUpVoiceBean>,
) : ProguardKeep
