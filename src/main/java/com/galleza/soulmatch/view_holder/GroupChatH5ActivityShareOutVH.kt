/*
 * Shows an outgoing group chat message that shares an H5 activity: bind fills an image, a title
 * and a description from the parsed message content and makes the content area clickable.
 * bindContent inflates the layout and stores contentView, and bind reads that field, so bind must
 * run after bindContent or the lateinit read throws. A click goes to the nested listener, which
 * drops repeat taps and runs action slot 4 on the main thread.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatH5ActivityShareOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    private lateinit var contentView: View
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val h5Data = message.parseContent().h5ActivityShareContent
        val imageView = itemView.findViewById<SafetySimpleDraweeView>(R.id.h5activity_image)
        imageView.setImageURI(h5Data.image)
        val titleView = itemView.findViewById<AppCompatTextView>(R.id.h5activity_title)
        titleView.text = h5Data.title
        val descView = itemView.findViewById<AppCompatTextView>(R.id.h5activity_desc)
        descView.text = h5Data.desc
        contentView.apply {
            enableAccessibilityClick(this)
        }.setOnClickListener(H5ShareClickListener(actions, message))
    }

    override fun bindContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        // View.inflate with a root attaches the layout and returns that root, so contentView is
        // the whole content frame and the click listener covers all of it.
        contentView = View.inflate(itemView.context, R.layout.include_group_chat_outgoing_h5activity_invite, content)
    }

    class H5ShareClickListener(
        private val actions: SparseArray<(GroupChatBean) -> Unit>,
        private val bean: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // The action runs in a coroutine on the main dispatcher, and the job is then handed
            // with the clicked view to createOwnerLifecycleJob; view!! throws if onClick gets a
            // null view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                // action slot 4 handles a click on the message content
                actions.get(4)?.invoke(bean)
            }
            createOwnerLifecycleJob(job, view!!)
        }

    }
}
