package com.galleza.soulmatch.bean

import com.galleza.soulmatch.VoiceData
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * Response wrapper extending BaseModel; the VoiceData payload sits under data.
 */
data class VoiceDataBean(
    val data:VoiceData
) : BaseModel() {
}
