package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.view.SendGiftDialog

/**
 * Opened from a gift bubble of the chat screen. The sender of the gift may send it again; the
 * receiver may return it when the gift allows a return gift, else only closes the dialog. Gifts go
 * to the peer of the chat with the gift wall's buz id.
 */
class GiftReSendDialog(
    private val activity: IMMessageListActivity,
    private val gift: GiftBean,
    private val isSender: Boolean
) {
    private val canResend: Boolean
        get() = isSender || gift.isCanFeedBack

    fun show() {
        SendGiftDialog(activity, gift, Options()) {
            if (!canResend) return@SendGiftDialog
            it.buzId = CHAT_BUZ_ID
            GiftSender.sendToUser(activity.uid, it)
        }.show()
    }

    private inner class Options : GiftSendOptions {
        override fun getButtonText(): String = when {
            isSender -> "继续赠送"
            !gift.isCanFeedBack -> "确定"
            else -> "回赠礼物"
        }

        override fun isFeedbackEnabled(): Boolean = canResend

        override fun describeGift(gift: GiftBean): CharSequence =
            (if (isSender) "送给TA " else "TA送给你 ") + gift.name

        override fun isPriceVisible(): Boolean = !canResend

        override fun resolveCount(count: Int): Int = count.coerceAtLeast(1)
    }

    private companion object {
        // The same buz id as the chat screen's gift wall.
        const val CHAT_BUZ_ID = 1
    }
}
