/*
 * Lets a user act on a gift message they see in group chat. The gift is parsed from the message,
 * and the target user is chosen by the user's role. A GiftSendOptions object then sets the
 * dialog's button label, gift description and whether sending is enabled. When the dialog is
 * confirmed, the send block applies the same role rule before the gift is passed to GiftSender.
 */
package com.galleza.soulmatch

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.view.SendGiftDialog
import kotlinx.coroutines.delay

/**
 * This is suspend only because of the delay, so callers must run it inside a coroutine.
 */
internal suspend fun GroupChatActivity.giftResendAction(msg: GroupChatBean) {
    delay(100L)

    val gift = msg.parseContent().giftContent.toGiftBean()
    val receiveId = if (msg.isSentByMe()) msg.receiverId() else {
        if (msg.receiverId() == UserManager.ins().loginUid) msg.senderId() else msg.receiverId()
    }
    val callback = object : GiftSendOptions {
        override fun getButtonText(): String {
            return when {
                msg.isSentByMe() -> "继续赠送"
                // Receivers and onlookers of a gift that can't be returned only get a confirm
                // label. isFeedbackEnabled and the send guard below follow the same rule.
                !gift.isCanFeedBack -> "确定"
                msg.receiverId() == UserManager.ins().loginUid -> "回赠礼物"
                else -> "我也要送"
            }
        }

        override fun describeGift(bean: GiftBean): CharSequence {
            // A receiver of a gift that can't be returned sees only the gift name, with no colored
            // span or target.
            if (msg.receiverId() == UserManager.ins().loginUid && !bean.isCanFeedBack) {
                return bean.name
            }

            return with(SpannableStringBuilder()) {
                // Lucky gifts get two lines: the lucky item and the target, then the gold amount
                // and gift name. For the receiver these lines are in the reverse order.
                if (bean.isFromLuckyGift) {
                    if (msg.isSentByMe()) {
                        append("使用").append(bean.luckyName).append("送给")
                        // A missing nick falls back to the target id, and the result is shortened
                        // to 6 characters.
                        append(
                            (msg.receiverUser.nick ?: receiveId.toString()).ellipsizeWith(6),
                            ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        append("\n" + bean.gold + "金币").append(bean.name)
                    } else {
                        if (msg.receiverId() == UserManager.ins().loginUid) {
                            append("收到").append("${bean.gold}金币").append(bean.name).append("\n")
                            append("使用").append(bean.luckyName).append("回赠")
                            append(
                                (msg.sendUser.nick ?: receiveId.toString()).ellipsizeWith(6),
                                ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            append("使用").append(bean.luckyName).append("送给")
                            append(
                                (msg.receiverUser.nick ?: receiveId.toString()).ellipsizeWith(6),
                                ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            append("\n" + bean.gold + "金币").append(bean.name)
                        }
                    }
                } else {
                    append(
                        if (msg.isSentByMe() || msg.receiverId() != UserManager.ins().loginUid) {
                            "送给"
                        } else "回赠"
                    )
                    append(
                        ((if (msg.receiverId() == UserManager.ins().loginUid) {
                            msg.sendUser
                        } else msg.receiverUser).nick ?: receiveId.toString()).ellipsizeWith(7),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(" ").append(bean.name)
                }
            }
        }

        override fun isFeedbackEnabled(): Boolean {
            return msg.isSentByMe() || gift.isCanFeedBack
        }

        // The price is never shown in this dialog.
        override fun isPriceVisible(): Boolean {
            return false
        }

        // The count of the original message is sent again.
        override fun resolveCount(count: Int): Int {
            return count
        }
    }
    SendGiftDialog(this, gift, callback) {
        // Mirrors isFeedbackEnabled, so confirming a disabled dialog sends nothing.
        if (!msg.isSentByMe() && !gift.isCanFeedBack) {
            return@SendGiftDialog
        }
        // Both fields are set on the bean the dialog hands back, before it reaches GiftSender.
        it.buzId = 5
        it.liveId = viewModel.liveId.toString()
        // sendGifts takes the combo path from the chosen gift's type, not from the original
        // message.
        GiftSender.sendToUser(
            receiveId,
            it
        )
    }.show()
}
