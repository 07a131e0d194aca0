/*
 * Shows an outgoing H5 activity share card. buildContent inflates the card layout into the content
 * frame. After the parent bind, bindMessage fills the card's image, title and description from the
 * parsed share content.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMOutgoingH5ActivityShareMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(context, R.layout.message_list_outgoing_h5activity_invite_layout, content)
    }


    override fun bindMessage(message: MessageBean,
                             actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val h5ActivityShareBean = message.getParsedContent().h5ActivityShareContent

        // The views are looked up by id on every bind instead of being kept in fields. The
        // inflated layout must therefore contain all three ids, or the call on the looked-up view
        // throws.
        itemView.findViewById<SafetySimpleDraweeView>(R.id.h5activity_image).setImageURI(h5ActivityShareBean.image)
        itemView.findViewById<AppCompatTextView>(R.id.h5activity_title).text = h5ActivityShareBean.title
        itemView.findViewById<AppCompatTextView>(R.id.h5activity_desc).text = h5ActivityShareBean.desc
        return this
    }
}
