/*
 * Shows an incoming red-packet message on top of the text message holder and turns its status icon
 * into a clickable red-packet badge. buildContent inflates the red-package layout into the content
 * frame, finds the text and delete views, and restyles status. bindMessage lets the parent bind
 * first, then forces status visible and attaches a new click listener.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIncomingRedPacketMessageViewHolder : IMIncomingTextMessageViewHolder {

    constructor(itemView: View) : super(itemView) {

    }

    override fun buildContent(content: FrameLayout) {
        // The layout is inflated into content and the lookups below search content, so both ids
        // must exist in message_list_incoming_red_package.
        View.inflate(itemView.context, R.layout.message_list_incoming_red_package, content)
        text = content.findViewById(R.id.message_item_incoming_text)
        delete = content.findViewById(R.id.message_item_incoming_text_delete)

        status.setPadding(
            1.5f.dpToPx().toInt(),
            1.5f.dpToPx().toInt(),
            1.5f.dpToPx().toInt(),
            1.5f.dpToPx().toInt()
        )
        (status.layoutParams as ConstraintLayout.LayoutParams).marginStart = 5.dpToPxInt()
        status.setImageResource(R.mipmap.icon_red_packets)
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        // This runs after super.bindMessage, so whatever visibility the parent gave status is
        // replaced on every bind.
        status.isVisible = true

        with(status) {
            enableAccessibilityClick()
            setOnClickListener(StatusClickListener())
        }
        return holder
    }

    class StatusClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A tap returns before any job is launched when ImageUtil.isDoubleClick reports a
            // repeat on this view.
            if (ImageUtil.isDoubleClick(v)) return
            // The launched job does no work of its own
            val job = GlobalScope.launch(Dispatchers.Main) {

            }
            createOwnerLifecycleJob(job, v)
        }
    }
}
