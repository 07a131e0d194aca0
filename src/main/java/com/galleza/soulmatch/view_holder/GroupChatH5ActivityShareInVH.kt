/*
 * Shows an incoming group-chat share card for an H5 activity. bindContent strips the content
 * frame's padding and inflates the invite layout into it. bind then sets the image, title and
 * description from the message's parsed share content and attaches a click listener. A tap that is
 * not flagged as a repeat runs the handler at key 4 with the message.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ImageUtil
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatH5ActivityShareInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {

    private lateinit var contentView: View
    override fun bindContent(content: FrameLayout) {
        // Clears all four paddings before inflating, so the card sits directly against the frame's
        // edges.
        content.setPadding(0,0,0,0)
        contentView = View.inflate(itemView.context, R.layout.include_group_chat_incoming_h5activity_invite, content)

    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        val share = message.parseContent().h5ActivityShareContent
        // Each view is found by id from itemView on every bind rather than kept in a field.
        itemView.findViewById<SafetySimpleDraweeView>(R.id.h5activity_image).setImageURI(share.image)
        itemView.findViewById<AppCompatTextView>(R.id.h5activity_title).text = share.title
        itemView.findViewById<AppCompatTextView>(R.id.h5activity_desc).text = share.desc

        contentView.enableAccessibilityClick()
        contentView.setOnClickListener(ShareClickListener(actions, message))
    }

    class ShareClickListener(
            val actions: SparseArray<(GroupChatBean) -> Unit>,
            val message: GroupChatBean
    ) : View.OnClickListener {
        /**
         * Drops taps that ImageUtil.isDoubleClick flags. Otherwise it invokes handler 4 in a
         * main-dispatcher coroutine whose job is passed to createOwnerLifecycleJob with the tapped
         * view. If no handler is stored at key 4, nothing happens.
         */
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                actions[4]?.invoke(message)
            }.createOwnerLifecycleJob(v)

        }
    }
}
