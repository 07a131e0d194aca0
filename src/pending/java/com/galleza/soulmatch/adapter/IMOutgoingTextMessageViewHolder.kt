/*
 * Shows an outgoing text message: buildContent inflates the text layout into the content frame and
 * stores its text and delete views, and bindMessage shows one of them depending on status.
 */
package com.galleza.soulmatch.adapter

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage

class IMOutgoingTextMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_outgoing_text, content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
    }

    /**
     * Both are set only in buildContent, which must run before the first bindMessage.
     */
    lateinit var text: TextView
    lateinit var delete: TextView

    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        // Status 2 hides the text and shows the delete view, matching the delete background that
        // the parent sets.
        if (message.status == 2) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
        } else {
            text.visibility = View.VISIBLE
            delete.visibility = View.GONE

            val data = message.contentRaw
            text.text = data.text_content.content
        }

        return this
    }
}
