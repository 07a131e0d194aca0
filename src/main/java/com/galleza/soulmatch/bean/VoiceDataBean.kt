package com.galleza.soulmatch.bean

import com.galleza.soulmatch.VoiceCardList
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * Response wrapper extending BaseModel; the VoiceCardList payload sits under data.
 */
data class VoiceDataBean(
    val data:VoiceCardList
) : BaseModel() {
}
