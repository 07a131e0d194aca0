/*
 * Pairs a gift's sender and receiver ids with its content; both ids default to zero.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMGiftContent

data class GiftBubbleBean(val receiveUid: Int = 0, val sendUid: Int = 0, val giftContent: IMGiftContent = IMGiftContent())
