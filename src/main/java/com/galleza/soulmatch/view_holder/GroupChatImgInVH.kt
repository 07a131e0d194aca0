/*
 * Shows an incoming group chat image message. The image view and the delete overlay are looked up
 * once in the constructor instead of on every bind. For an illegal message, bind shows the
 * overlay; otherwise it loads the image URL and attaches a click listener. The listener skips
 * repeat taps and runs action slot 4 on the main thread. If that slot holds no action, the click
 * does nothing.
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

class GroupChatImgInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    private val image: SafetySimpleDraweeView = itemView.findViewById(R.id.groupChatImage)
    private val del: View = itemView.findViewById<LinearLayout>(R.id.groupChatImageDelete)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val content = message.parseContent().imageContent
        // An illegal message gets the overlay and no click listener, so a tap on the image does
        // nothing. Otherwise the overlay is set to INVISIBLE, which hides it but keeps its space
        // in the layout.
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            image.setImageURI("")
            image.setOnClickListener(null)
        } else {
            del.visibility = View.INVISIBLE
            image.setImageURI(content.url)
            image.apply {
                enableAccessibilityClick(this)
            }.setOnClickListener(InImageClickListener(actions, message))
        }
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_incoming_image, content)
    }

    class InImageClickListener(
        private val actions: SparseArray<(GroupChatBean) -> Unit>,
        private val bean: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // SparseArray.get returns null for a missing key, so the safe call skips the invoke
            // when slot 4 has no action.
            val job = GlobalScope.launch(Dispatchers.Main) {
                // action slot 4 handles a click on the message content
                actions.get(4)?.invoke(bean)
            }
            createOwnerLifecycleJob(job, view!!)
        }
    }
}
