/*
 * Shows an outgoing lucky-gift message: the receiver's avatar and name, the gift icon, and a line
 * giving the gift's gold, name and count. buildContent only inflates the layout, and each view
 * property calls findViewById every time it is read. bindMessage takes the gift from the parsed
 * content and the receiver from UserRepository by receiverUserId. It also wires a click on the
 * receiver's avatar to the action stored under key 1024.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMOutgoingLuckGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_outgoing_luck_gift, content)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftBean = message.getParsedContent().giftContent
        val iconUrl = GiftResourceManager.getResourcePic(giftBean.resId)
        // currentUser() can return null, and then the avatar and the name are set to null through
        // the safe calls below.
        val userModel = UserRepository.getInstance(message.receiverUserId).currentUser()
        svGiftIcon.setImageURI(iconUrl)
        svReceiver.setImageURI(userModel?.portrait)
        svReceiver.enableAccessibilityClick()
        svReceiver.setOnClickListener {
            // Repeated taps that ImageUtil.isDoubleClick flags are ignored. The !! throws if the
            // actions array has no entry under key 1024 when the launched block runs.
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                actions.get(1024)!!.invoke(message)
            }.createOwnerLifecycleJob(it)
        }
        tvReceiverName.text = userModel?.nick?.ellipsizeWith(6)
        // For example, gold 100, name "Rose" and count 3 give "100金币Rose x3".
        tvGiftContent.text = "${giftBean.gold}金币${giftBean.giftName} x${giftBean.giftNum}"
        content.setBackgroundColor(0x00000000)
        return this
    }
}
