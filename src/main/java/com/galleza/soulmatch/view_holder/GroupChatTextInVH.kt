/*
 * Shows an outgoing-style counterpart's opposite: an incoming group-chat text bubble in the frame
 * that GroupChatInComingViewHolder provides. bindContent inflates the incoming text layout into
 * that frame, and the fields then look up its views. bind runs the base binding first. It then
 * either shows the delete notice for an illegal message or styles the bubble by VIP status and
 * fills the text. Highlighted text is built into spans on a background coroutine whose job is tied
 * to lifeOwner.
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

class GroupChatTextInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {

    private val textRoot: FrameLayout = itemView.findViewById(R.id.groupTextRoot)

    internal val text: TextView = itemView.findViewById(R.id.groupChatTexts)

    private val del: TextView = itemView.findViewById(R.id.groupChatTextDelete)

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_incoming_text, content)
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // An illegal message clears the text and shows del in place of the content.
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            text.text = ""
        } else {
            // Each branch sets the top margin and both backgrounds, so a recycled holder keeps no
            // styling from its last message; VIP bubbles sit 12dp from the top, others 25dp.
            if (isVip) {
                val params = chatContent.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, 12.dpToPxInt(), params.rightMargin, params.bottomMargin)
                text.setBackgroundResource(R.drawable.ic_group_message_vip_in)
                textRoot.background = null
            } else {
                val params = chatContent.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, 25.dpToPxInt(), params.rightMargin, params.bottomMargin)
                text.background = null
                textRoot.setBackgroundResource(R.drawable.message_item_incoming)
            }
            del.visibility = View.GONE
            message.parseContent().textContent.apply {
                // With no highlights the text is set at once and selection is switched off,
                // undoing what an earlier span binding turned on.
                if (this.highlights.isNullOrEmpty()) {
                    text.text = this.content
                    text.setTextIsSelectable(false)
                } else {
                    // Spans are built off the main thread and applied on it; the job follows the owner's lifecycle.
                    GlobalScope.launch(Dispatchers.Default) {
                        // If building the spans takes more than 300 ms, withTimeout cancels the
                        // coroutine and the text is left unchanged.
                        val spanText = withTimeout(300) {
                            applySpans(this@apply.content, this@apply.highlights, actionResolver)
                        }
                        // This is a child of the outer coroutine, so the TextView is changed on
                        // the UI thread and the change is dropped if the parent job is cancelled.
                        // Selectable text plus LinkMovementMethod lets the spans react to taps.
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
