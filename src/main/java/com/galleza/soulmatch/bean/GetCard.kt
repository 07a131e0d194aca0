/*
 * Response model extending BaseModel whose payload is one CardBean.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class GetCard(
    val data: CardBean
) : BaseModel()
