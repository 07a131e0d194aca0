/*
 * Gift-send callback that ignores the sent gift and does nothing.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.GiftSendBean

internal object EmptyGiftSendListener : (GiftSendBean) -> Unit {
    override fun invoke(p1: GiftSendBean) = Unit
}
