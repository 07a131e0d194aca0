/*
 * Shows an outgoing image message. buildContent inflates the image layout into the content frame
 * and keeps the image and delete-placeholder views, which bindMessage then toggles. Status 2 shows
 * only the placeholder; otherwise the picture loads from the local file path, falling back to the
 * remote url.
 */
package com.galleza.soulmatch.adapter

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class IMOutgoingImageMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {
    lateinit var image: SafetySimpleDraweeView
    lateinit var delete: View

    override fun buildContent(content: FrameLayout) {
        // Zero padding lets the picture fill the content frame.
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_outgoing_image, content)
        image = content.findViewById(R.id.message_item_outgoing_image)
        delete = content.findViewById(R.id.message_item_outgoing_image_delete)
    }

    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        // Runs the base and outgoing binding first; image and delete must already be set by
        // buildContent, or reading the lateinit fields throws.
        super.bindMessage(message, actions)

        if (message.status == 2) {
            delete.visibility = View.VISIBLE
            image.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            image.visibility = View.VISIBLE

            val data = message.contentRaw
            if (data.image_content.localUrl.isNotBlank()) {
                image.setImageURI(Uri.fromFile(File(data.image_content.localUrl)))
            } else if (data.image_content.url.isNotBlank()) {
                image.setImageURI(data.image_content.url)
            }
        }
        return this
    }
}
