package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GiftBean

/**
 * How SendGiftDialog offers one gift: its confirm button text, whether the count can be chosen
 * (else, whether the total count is shown), the line describing the gift and the count it sends.
 */
interface GiftSendOptions {
    fun getButtonText(): String

    fun isFeedbackEnabled(): Boolean

    fun describeGift(gift: GiftBean): CharSequence

    fun isPriceVisible(): Boolean

    fun resolveCount(count: Int): Int
}
