/*
 * Renders an incoming picture message. buildContent inflates the image layout and keeps the
 * picture view and its delete placeholder in fields. bindMessage runs the parent binding first. It
 * then shows the placeholder for an illegal message, or loads the picture from a local file or a
 * remote url.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class IMIncomingImageMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    /**
     * Assigned only in buildContent, which must run before bindMessage, since reading an unset
     * lateinit property throws.
     */
    lateinit var image: SafetySimpleDraweeView
    lateinit var delete: View

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_incoming_image, content)
        image = content.findViewById(R.id.message_item_incoming_image)
        delete = content.findViewById(R.id.message_item_incoming_image_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Each branch sets both views, so no visibility from an earlier bind survives.
        if (message.isIllegal()) {
            delete.visibility = View.VISIBLE
            image.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            image.visibility = View.VISIBLE
            val content = message.getParsedContent()
            // A non-blank local file path wins over the remote url. If both are blank, the image is
            // cleared.
            if (content.image_content.localUrl.isNotBlank()) {
                image.setImageURI(Uri.fromFile(File(content.image_content.localUrl)))
            } else if (content.image_content.url.isNotBlank()) {
                image.setImageURI(content.image_content.url)
            } else {
                // The cast picks the Uri overload of setImageURI, because a bare null would also
                // match the String overload.
                image.setImageURI(null as Uri?)
            }
        }
        return this
    }
}
