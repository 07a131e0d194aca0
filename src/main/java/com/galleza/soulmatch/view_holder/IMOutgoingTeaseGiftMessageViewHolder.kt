/*
 * Shows an outgoing tease gift message on the parent's text layout, restyling the status icon once
 * when built and, on every bind, picking its gift image from financialFlag, showing it and routing
 * taps to OutgoingTeaseGiftClickListener.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick

class IMOutgoingTeaseGiftMessageViewHolder : IMOutgoingTextMessageViewHolder {

    constructor(itemView: View) : super(itemView)

    override fun buildContent(content: FrameLayout) {
        // The parent builds the views first; text and delete are then looked up in that content.
        super.buildContent(content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
        status.setPadding(
            1.dpToPxInt(),
            1.dpToPxInt(),
            1.dpToPxInt(),
            1.dpToPxInt()
        )
        (status.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginEnd = 7.dpToPxInt()
        }
    }

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        status.apply {
            enableAccessibilityClick()
            setOnClickListener(OutgoingTeaseGiftClickListener())
            setImageResource(
                when (message.financialFlag) {
                    0 -> R.mipmap.icon_tease_gift_unread
                    1 -> R.mipmap.icon_tease_gift_read
                    else -> R.mipmap.icon_tease_gift_unreply
                }
            )
            visibility = View.VISIBLE
        }
        return holder
    }

}
