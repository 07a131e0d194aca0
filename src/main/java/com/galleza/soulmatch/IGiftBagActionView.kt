package com.galleza.soulmatch

import com.galleza.soulmatch.http.GiftBagSendItem

/**
 * The gift bag list as its sender sees it: a bag gift was sent, with the count that is left.
 */
interface IGiftBagActionView {
    fun onGiftBagSent(item: GiftBagSendItem)
}
