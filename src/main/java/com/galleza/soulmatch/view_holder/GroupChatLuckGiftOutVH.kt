/*
 * Renders an outgoing lucky-gift message in a group chat, mirroring the incoming holder's flow.
 * bindContent inflates the outgoing gift layout into the parent's container and sets a 20dp top
 * margin. bind then fills the gift icon, the receiver avatar and name, and the gift summary. bind
 * depends on contentView from bindContent, so that call must come first. Bubble taps go to actions
 * key 4 and avatar taps to key 32, each run in a Main-dispatcher coroutine.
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
import com.galleza.soulmatch.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatLuckGiftOutVH(itemView: View) :
    GroupChatOutGoingViewHolder(itemView) {
    /**
     * Assigned only in bindContent. Touching it in bind earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View
    /**
     * Looked up again with findViewById each time the property is read.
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
        super.bind(message, actions)
        val giftContent = message.parseContent().giftContent
        val resId = GiftResourceManager.getResourcePic(giftContent.resId)
        // The icon URI comes from GiftResourceManager, keyed by the parsed gift's resId.
        svGiftIcon.setImageURI(resId)
        // The avatar here is set from the portrait URI alone, with no gender passed.
        svReceiver.setImageURI(message.receiverUser.portrait)
        contentView.enableAccessibilityClick()
        contentView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            // The launched Job is handed to createOwnerLifecycleJob along with the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                // A missing key 4 yields null, so the safe call skips the invocation.
                actions[4]?.invoke(message)
            }.createOwnerLifecycleJob(view)
        }
        svReceiver.enableAccessibilityClick()
        svReceiver.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Key 32 holds the avatar-tap callback when one is registered.
                actions[32]?.invoke(message)
            }.createOwnerLifecycleJob(view)
        }
        // If nick is null, the name view gets null text and appears blank.
        tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)
        // For example, gold 50, giftName Star and giftNum 2 display as "50金币Star x2".
        tvGiftContent.text = "${giftContent.gold}金币${giftContent.giftName} x${giftContent.giftNum}"
    }

    override fun bindContent(content: FrameLayout) {
        contentView = View.inflate(itemView.context,
                R.layout.message_list_outgoing_luck_gift,
                content)
        // This fails with ClassCastException if the container lacks margin params. The start, end
        // and bottom margins are kept, and the top margin becomes 20dp.
        val layoutParams = content.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(
                layoutParams.marginStart, 20.dpToPxInt(),
                layoutParams.marginEnd, layoutParams.bottomMargin)
    }
}
