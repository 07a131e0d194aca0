package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMGiftContent

/**
 * One gift of a call for the gift bubbles: [sendUid] gave [giftContent] to [receiveUid].
 */
data class GiftBubbleItem(
    val receiveUid: Int,
    val sendUid: Int,
    val giftContent: IMGiftContent
)
