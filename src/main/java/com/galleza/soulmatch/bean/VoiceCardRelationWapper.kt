/*
 * Response model extending BaseModel, with its VoiceCardRelationList payload under data.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class VoiceCardRelationWapper(
    val data: VoiceCardRelationList
) : BaseModel() {
}
