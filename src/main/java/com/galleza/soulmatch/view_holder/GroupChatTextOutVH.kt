/*
 * Renders an outgoing group-chat text bubble inside the frame that GroupChatOutGoingViewHolder
 * supplies, mirroring the incoming holder with outgoing layouts and drawables. bindContent
 * inflates the outgoing text layout into that frame before the fields look up their views. After
 * the base binding, bind shows the delete notice for an illegal message, or styles the bubble by
 * VIP status and sets its text. Plain text is applied directly, while highlighted text gets spans
 * built off the main thread under the lifeOwner lifecycle.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.actionResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatTextOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    private val textRoot: FrameLayout = itemView.findViewById(R.id.groupTextRoot)

    internal val text: TextView = itemView.findViewById(R.id.groupChatTexts)

    private val del: TextView = itemView.findViewById(R.id.groupChatTextDelete)

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_outgoing_text, content)
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            text.text = ""
        } else {
            // Margins and both backgrounds are reset in either branch because holders are reused;
            // for example, a VIP message gets a 12dp top margin and a non-VIP one 25dp.
            if (isVip) {
                val params = chatContent.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, 12.dpToPxInt(), params.rightMargin, params.bottomMargin)
                textRoot.background = null
                text.setBackgroundResource(R.drawable.ic_group_message_vip_out)
            } else {
                val params = chatContent.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, 25.dpToPxInt(), params.rightMargin, params.bottomMargin)
                textRoot.setBackgroundResource(R.drawable.message_item_outgoing)
                text.background = null
            }
            // del is hidden again since this holder may have last shown an illegal message.
            del.visibility = View.GONE
            message.parseContent().textContent.apply {
                // The plain path turns selection off so a reused view does not stay selectable
                // from a previous highlighted message.
                if (this.highlights.isNullOrEmpty()) {
                    text.text = this.content
                    text.setTextIsSelectable(false)
                } else {
                    // Spans are built off the main thread and applied on it; the job follows the owner's lifecycle.
                    GlobalScope.launch(Dispatchers.Default) {
                        // A span build longer than 300 ms throws out of withTimeout and cancels
                        // the coroutine, so no spanned text is set.
                        val spanText = withTimeout(300) {
                            applySpans(this@apply.content, this@apply.highlights, actionResolver)
                        }
                        // The TextView updates run on Dispatchers.Main as a child job, so
                        // cancelling the outer job also stops them. Selectability and
                        // LinkMovementMethod make the spans clickable.
                        launch(Dispatchers.Main) {
                            text.text = spanText
                            text.setTextIsSelectable(true)
                            text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }.createOwnerLifecycleJob(lifeOwner)
                }
            }
        }
    }
}
