/*
 * Callbacks for gift bag changes: updated, cleared, or one item sent.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.GiftBagSendItem

interface GiftBagListener {
    fun onGiftBagUpdate()
    fun onGiftBagCleared()
    fun onGiftBagSent(item: GiftBagSendItem)
}
