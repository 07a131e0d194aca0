/*
 * Base for incoming chat rows. bindMessage runs the generic binding first. It then sets the bubble
 * background from the message status and draws the sender's avatar, level frame and VIP state.
 * Last, it shows or hides an earnings line based on the parsed financial content. Subclasses
 * inflate their own body into content.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.LevelFrameHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.UserRepository

abstract class IMIncomingMessageViewHolder(
        itemView: View
) : IMMessageViewHolder(itemView) {
    val unread: View
        get() = itemView.findViewById(R.id.message_item_unread)
    val financial: TextView
        get() = itemView.findViewById(R.id.message_item_financial)

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        // Only LOCAL_FAIL, compared by ordinal, gets the delete-style background, and every other
        // status gets the normal incoming bubble.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            content.setBackgroundResource(R.drawable.message_item_incoming_delete)
        } else {
            content.setBackgroundResource(R.drawable.message_item_incoming)
        }

        // When no user comes back, the avatar, frame and VIP state stay as an earlier bind left
        // them.
        UserRepository.getInstance(message.senderUserId).currentUser()?.let {
            avatar.setAvatar(it.portrait, it.gender)
            LevelFrameHelper.showFrame(
                it.headFrameLevel, 1, avatar, it.stFrameUrl ?: "", it.dyFrameUrl ?: ""
            )
            bindVip(it.isVip)
        }

        val financialContent = message.getParsedContent().financial_content
        val financialText = financialContent.earnText
        val earnCoin = financialContent.earn
        // earnText is used when it is non-blank and supportType is true. Otherwise a positive earn
        // is shown: for example, earn 5 with no tips gives +5积分 followed by a trailing space. If
        // neither applies, the line is hidden.
        if (financialText.isNotBlank() && supportType) {
            financial.text = "$financialText " + if (financialContent.needShowTips()) {
                financialContent.tips
            } else {
                ""
            }
            financial.visibility = View.VISIBLE
        } else if (earnCoin > 0)  {
            financial.text = "+$earnCoin" + "积分 " + if (financialContent.needShowTips()) {
                financialContent.tips
            } else {
                ""
            }
            financial.visibility = View.VISIBLE
        } else {
            financial.visibility = View.GONE
        }

        return this
    }

    /**
     * Called only when the sender's user is found, and the default does nothing.
     */
    open fun bindVip(isVip: Boolean) {}

    override fun onViewDetached(message: MessageBean) {
        unbindMessage(message)
    }
}
