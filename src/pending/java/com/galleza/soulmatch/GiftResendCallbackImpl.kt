/*
 * Supplies the resend dialog's state and caption for a gift shown in a group chat message.
 * canResend and actionText branch on whether the current user sent the message and whether the
 * gift allows a return gift. buildGiftMessage builds a styled CharSequence that names the other
 * party in a colored, ellipsized span. Each value is recomputed on every read from the message,
 * the gift and the logged-in uid.
 */
package com.galleza.soulmatch

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean

class GiftResendCallbackImpl(
  private val msg: GroupChatBean,
  private val gift: GiftBean,
  private val targetId: Int
) : GiftResendCallback {
  /**
   * Resending is allowed for the sender, or for anyone when the gift permits feedback.
   */
  override val canResend: Boolean
    get() = msg.isSender() || gift.isCanFeedBack

  /**
   * Order matters: the sender branch is checked first, so a sender always gets the first label
   * even when feedback is off.
   */
  override val actionText: String
    get() = when {
      msg.isSender() -> "继续赠送"
      gift.isCanFeedBack.not() -> "确定"
      msg.receiverId() == UserManager.ins().loginUid -> "回赠礼物"
      else -> "我也要送"
    }

  override fun buildGiftMessage(giftBean: GiftBean): CharSequence {
    return when {
      // The receiver of a gift without feedback sees only the plain gift name, with no span.
      msg.receiverId() == UserManager.ins().loginUid && giftBean.isCanFeedBack.not() ->
        giftBean.name
      else -> {
        SpannableStringBuilder().apply {
          // Lucky-gift captions for the sender and for others name the recipient before the gold
          // amount, while the receiver's caption reports the amount received first.
          if (giftBean.isFromLuckyGift) {
            when {
              msg.isSender() -> {
                append("使用").append(giftBean.luckyName)
                append("送给")
                append(
                  (msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(6),
                  ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("\n" + giftBean.gold + "金币").append(giftBean.name)
              }
              msg.receiverId() == UserManager.ins().loginUid -> {
                append("收到")
                append("${giftBean.gold}金币").append(giftBean.name)
                append("\n使用").append(giftBean.luckyName)
                append("回赠")
                append(
                  (msg.sendUser.nick ?: targetId.toString()).ellipsizeWith(6),
                  ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
              }
              else -> {
                append("使用").append(giftBean.luckyName)
                append("送给")
                append(
                  (msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(6),
                  ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("\n" + giftBean.gold + "金币").append(giftBean.name)
              }
            }
          } else {
            // Only a gift received by the current user is answered with a return gift
            when {
              msg.isSender() || msg.receiverId() != UserManager.ins().loginUid -> append("送给")
              else -> append("回赠")
            }
            // The name shown is the sender's when the current user received the gift and the
            // receiver's otherwise; a null nick falls back to targetId.
            val user = when {
              msg.receiverId() == UserManager.ins().loginUid -> {
                msg.sendUser
              }
              else -> {
                msg.receiverUser
              }
            }
            append(
              (user.nick ?: targetId.toString()).ellipsizeWith(7),
              ForegroundColorSpan(Color.parseColor("#DB8CFD")),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(" ").append(giftBean.name)
          }
        }
      }
    }
  }
}
