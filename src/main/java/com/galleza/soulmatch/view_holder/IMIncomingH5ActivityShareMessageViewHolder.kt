/*
 * Renders an incoming shared H5 activity as a card inside the chat bubble. buildContent inflates
 * the card layout into the content frame. bindMessage first lets the incoming-message parent bind
 * the bubble, then fills the card's image, title and description from the share content parsed out
 * of the message.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMIncomingH5ActivityShareMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    override fun buildContent(content: FrameLayout) {
        // Padding is zeroed so the card reaches the frame's edges.
        content.setPadding(0, 0, 0, 0)
        View.inflate(context, R.layout.message_list_incoming_h5activity_invite_layout, content)
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        val shareContent = message.getParsedContent().h5ActivityShareContent

        itemView.findViewById<SafetySimpleDraweeView>(R.id.h5activity_image).setImageURI(shareContent.image)
        itemView.findViewById<AppCompatTextView>(R.id.h5activity_title).text = shareContent.title
        itemView.findViewById<AppCompatTextView>(R.id.h5activity_desc).text = shareContent.desc

        return this
    }
}
