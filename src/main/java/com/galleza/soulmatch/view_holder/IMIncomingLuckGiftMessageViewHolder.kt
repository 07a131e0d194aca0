/*
 * Renders an incoming lucky-gift message as a card. bindMessage runs the parent binding first. It
 * then shows the gift icon looked up by resource id, the current user's portrait and shortened
 * nick as the receiver, and a line with the gold, gift name and count. A tap on the receiver
 * avatar is handed to LuckGiftClickListener with the action table and message.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.UserRepository
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMIncomingLuckGiftMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_incoming_luck_gift, content)
    }

    /**
     * These getters call findViewById on every read, and nothing is cached.
     */
    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.getParsedContent().giftContent
        svGiftIcon.setImageURI(GiftResourceManager.getResourcePic(giftContent.resId))
        val entity = UserRepository.getInstance().currentUser()
        // With no current user the portrait is not reset, so the avatar keeps whatever it showed
        // before.
        entity?.let {
            svReceiver.setImageURI(it.portrait)
        }
        svReceiver.enableAccessibilityClick()
        svReceiver.setOnClickListener(LuckGiftClickListener(actions, message))
        tvReceiverName.text = entity?.nick?.ellipsizeWith(6)
        // For gold 10, giftName Rose and giftNum 3, this reads 10金币Rose x3.
        tvGiftContent.text = "${giftContent.gold}金币${giftContent.giftName} x${giftContent.giftNum}"
        // Runs after the parent has set the bubble drawable and replaces it with a transparent
        // colour, so the card shows no bubble.
        content.setBackgroundColor(0)

        return this
    }
}
