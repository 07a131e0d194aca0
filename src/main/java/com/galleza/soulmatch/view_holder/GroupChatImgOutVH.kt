/*
 * Shows an outgoing group chat image message with the same structure as the incoming image holder,
 * but it inflates the outgoing layout and extends the outgoing base class. The constructor finds
 * the image view and the delete overlay once. For each message, bind either shows the overlay for
 * an illegal message or loads the image and adds a click listener. The listener ignores repeat
 * taps, runs action slot 4 on the main thread, and passes the job with the clicked view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatImgOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    private val image: SafetySimpleDraweeView = itemView.findViewById(R.id.groupChatImage)
    private val del: View = itemView.findViewById<LinearLayout>(R.id.groupChatImageDelete)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val content = message.parseContent().imageContent
        // For illegal messages the overlay is shown; the image view is cleared and its click
        // listener removed in this branch.
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            image.setImageURI(null as String?)
            image.setOnClickListener(null)
        } else {
            // INVISIBLE rather than GONE hides the overlay but keeps its layout space, so
            // switching between the two branches does not change the room the overlay takes.
            del.visibility = View.INVISIBLE
            image.setImageURI(content.url)
            image.apply {
                enableAccessibilityClick(this)
            }.setOnClickListener(OutImageClickListener(actions, message))
        }
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_outgoing_image, content)
    }

    class OutImageClickListener(
        private val actions: SparseArray<(GroupChatBean) -> Unit>,
        private val bean: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // action slot 4 handles a click on the message content
                actions.get(4)?.invoke(bean)
            }
            // view!! throws a NullPointerException if onClick receives a null view, and by then
            // the coroutine has already been launched.
            createOwnerLifecycleJob(job, view!!)
        }
    }
}
