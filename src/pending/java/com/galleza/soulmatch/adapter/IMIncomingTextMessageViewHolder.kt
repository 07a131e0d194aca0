/*
 * Shows an incoming text message and toggles between the message text and a deleted notice when
 * status is 2. buildContent assigns the lateinit views, so it must run before bindMessage.
 * bindMessage calls the incoming base first for the avatar and background.
 */
package com.galleza.soulmatch.adapter

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage

class IMIncomingTextMessageViewHolder(
        itemView: View
) : IMIncomingMessageViewHolder(itemView) {

    lateinit var text: TextView
    lateinit var delete: TextView

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_incoming_text, content)
        text = content.findViewById(R.id.message_item_incoming_text)
        delete = content.findViewById(R.id.message_item_incoming_text_delete)
    }

    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        // Exactly one of the two views is visible after each bind, so a recycled row never shows
        // both.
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
