/*
 * Renders an incoming lucky-gift message in a group chat. bindContent inflates the gift layout
 * into the container given by the parent holder and sets its top margin. bind then fills in the
 * gift icon, the receiver avatar and name, and a gold, name and count line. bind reads
 * contentView, which only bindContent assigns, so bindContent must run first on the same holder.
 * Taps on the bubble and on the avatar are forwarded to the callbacks under keys 4 and 32 of
 * actions.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatLuckGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    /**
     * Root of the inflated gift layout. It is lateinit, so reading it in bind before bindContent
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View
    /**
     * The custom getter runs findViewById on every access instead of caching the view.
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
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        // The parent holder binds first. This method then fills only the gift-specific views.
        super.bind(message, actions)
        val giftContent = message.parseContent().giftContent
        // The message's gift resId is mapped through GiftResourceManager to the image URI shown in
        // svGiftIcon.
        val resId = GiftResourceManager.getResourcePic(giftContent.resId)
        svGiftIcon.setImageURI(resId)
        // Unlike the outgoing holder, the avatar here also gets the receiver's gender.
        svReceiver.setImage(message.receiverUser.portrait, message.receiverUser.gender)
        contentView.enableAccessibilityClick()
        contentView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // SparseArray.get returns null for an absent key, so with no callback under 4 the
                // tap does nothing.
                actions[4]?.invoke(message)
            }.createOwnerLifecycleJob(view)
        }
        svReceiver.enableAccessibilityClick()
        svReceiver.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                actions[32]?.invoke(message)
            }.createOwnerLifecycleJob(view)
        }
        // A null nick sets null text, which TextView shows as empty.
        tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)
        // For example, gold 100, giftName Rose and giftNum 3 show as "100金币Rose x3".
        tvGiftContent.text = "${giftContent.gold}金币${giftContent.giftName} x${giftContent.giftNum}"
    }

    override fun bindContent(content: FrameLayout) {
        contentView = View.inflate(itemView.context,
                R.layout.message_list_incoming_luck_gift, content)
        // The cast throws ClassCastException unless the container's params are MarginLayoutParams.
        // Only the top margin changes, to 20dp in pixels.
        val layoutParams = content.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(
                layoutParams.marginStart, 20.dpToPxInt(),
                layoutParams.marginEnd, layoutParams.bottomMargin)
    }
}
