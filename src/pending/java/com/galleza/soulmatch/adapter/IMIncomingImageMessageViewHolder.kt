/*
 * Shows an incoming image message inside the frame supplied by the base holder, switching between
 * a deleted placeholder and the picture. buildContent inflates the layout and assigns both
 * lateinit views, so it must run before bindMessage. bindMessage lets the incoming base set the
 * avatar and bubble background first, and then picks which view shows.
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

class IMIncomingImageMessageViewHolder(
        itemView: View
) : IMIncomingMessageViewHolder(itemView) {

    lateinit var image: SafetySimpleDraweeView
    lateinit var delete: View

    override fun buildContent(content: FrameLayout) {
        // Clearing the frame's padding lets the inflated image sit flush with the bubble edges.
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_incoming_image, content)
        image = content.findViewById(R.id.message_item_incoming_image)
        delete = content.findViewById(R.id.message_item_incoming_image_delete)
    }

    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        // Status 2 marks a deleted message
        if (message.status == 2) {
            delete.visibility = View.VISIBLE
            image.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            image.visibility = View.VISIBLE

            val data = message.contentRaw
            // A local file path wins over the remote URL. If both are blank, no image is set on
            // this bind.
            if (data.image_content.localUrl.isNotBlank()) {
                image.setImageURI(Uri.fromFile(File(data.image_content.localUrl)))
            } else if (data.image_content.url.isNotBlank()) {
                image.setImageURI(data.image_content.url)
            }
        }
        return this
    }
}
