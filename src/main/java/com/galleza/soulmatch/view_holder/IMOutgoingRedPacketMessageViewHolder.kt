/*
 * Shows an outgoing red packet message from its own layout rather than the parent's, and on every
 * bind turns the status icon into a visible, tappable button handled by
 * OutgoingRedPacketClickListener.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick

class IMOutgoingRedPacketMessageViewHolder : IMOutgoingTextMessageViewHolder {

    constructor(itemView: View) : super(itemView)

    override fun buildContent(content: FrameLayout) {
        // Without the parent's build, text and delete must come from this inflated layout.
        View.inflate(this.itemView.context, R.layout.message_list_outgoing_red_package, content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
        // toInt truncates each 1.5dp value, so at density 1.5 the 2.25px becomes 2px.
        status.setPadding(
            1.5f.dpToPx().toInt(),
            1.5f.dpToPx().toInt(),
            1.5f.dpToPx().toInt(),
            1.5f.dpToPx().toInt()
        )
        (status.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginEnd = 5.dpToPxInt()
        }
        status.setImageResource(R.mipmap.icon_red_packets)
    }

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        // Applied after super so this visibility wins on every bind.
        status.visibility = View.VISIBLE
        status.apply {
            enableAccessibilityClick()
            setOnClickListener(OutgoingRedPacketClickListener())
        }
        return holder
    }

}
