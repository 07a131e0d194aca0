/*
 * Shows an outgoing image message. buildContent inflates the image layout and caches the picture
 * view and the deleted-placeholder view. After the parent bind, bindMessage decides which of the
 * two is visible. Illegal messages show only the placeholder. All other messages show the image,
 * loaded from the parsed image content.
 */
package com.galleza.soulmatch.view_holder

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class IMOutgoingImageMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var image: SafetySimpleDraweeView
    lateinit var delete: View

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0,0,0,0)
        View.inflate(itemView.context,R.layout.message_list_outgoing_image,content)
        image = content.findViewById(R.id.message_item_outgoing_image)
        delete = content.findViewById(R.id.message_item_outgoing_image_delete)
    }

    override fun bindMessage(message: MessageBean,
                             actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message,actions)
        // Both visibilities are set in each branch because the holder is reused, and otherwise it
        // would keep the previous message's state.
        if (message.isIllegal()) {
            delete.visibility = View.VISIBLE
            image.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            image.visibility = View.VISIBLE
            val content_2 = message.getParsedContent()
            // A local path wins over the remote url. If both are blank, the image is cleared.
            when {
                content_2.image_content.localUrl.isNotBlank() -> {
                    image.setImageURI(Uri.fromFile(File(content_2.image_content.localUrl)))
                }
                content_2.image_content.url.isNotBlank() -> {
                    image.setImageURI(content_2.image_content.url)
                }
                else -> image.setImageURI(null as Uri?)
            }
        }
        return this
    }
}
