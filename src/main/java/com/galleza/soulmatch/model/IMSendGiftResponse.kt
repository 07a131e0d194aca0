/*
 * Groups a sent-gift result, its level-progress record and a gold count.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

class IMSendGiftResponse(
    val msg: IMSendGiftResult,
    val upgrade_gift: IMSendGiftDynamic,
    val gold: Int
) : BaseModel()
