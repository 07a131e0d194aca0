package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 删除云端语音
 */
class ApiChatUpVoiceDeleteParam(
    @SerializedName("chatup_vid")
    val chatUpVid: Long
) : ProguardKeep
