/*
 * Draws an outgoing text bubble inside the content frame set up by IMOutgoingMessageViewHolder.
 * buildContent inflates the layout and captures the text and delete views. bindMessage records the
 * message, lets the superclass bind, then picks one display: a delete bubble for illegal messages,
 * a fallback for unsupported types, plain text with an optional leading image, or highlighted text
 * built off the main thread. bindVip switches padding, background and avatar margin.
 */
package com.galleza.soulmatch.view_holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.loadImageSpan
import com.galleza.soulmatch.applySpans
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

open class IMOutgoingTextMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var delete: TextView
    lateinit var text: TextView

    /**
     * The last message given to bindMessage, compared by identity in the image coroutine.
     */
    private var boundMessage: MessageBean? = null

    override fun buildContent(content: FrameLayout) {
        val context = itemView.context
        View.inflate(context, R.layout.message_list_outgoing_text, content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
    }

    /**
     * Needs buildContent to have run first, since text and delete are lateinit and read here.
     */
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        // Set before any coroutine starts, so a later bind on this recycled holder replaces it and
        // a pending image result can see the mismatch.
        boundMessage = message
        super.bindMessage(message, actions)

        // Both views are toggled on every bind because the holder is reused across messages.
        if (message.isIllegal()) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
            // super's bindVip may have put the normal or VIP bubble over the delete one.
            content.setBackgroundResource(R.drawable.message_item_outgoing_delete)
        } else {

            text.visibility = View.VISIBLE
            delete.visibility = View.GONE

            // For unsupported types the raw content is shown if it has non-blank text, otherwise a
            // fixed upgrade prompt.
            if (!supportType) {
                text.text = message.getParsedContent().text_content.content.let {
                    if (it.isNullOrBlank()) {
                        "当前版本不支持接收该消息, 请升级客户端"
                    } else {
                        it
                    }
                }
            } else {
                val textContent = message.getParsedContent().text_content
                val highlightContent = textContent.highlightContent
                if (highlightContent.isNullOrBlank()) {
                    // The image is only used when leading has exactly two entries; only the second
                    // is read, cast to String.
                    if (textContent.leading.size == 2) {
                        // The plain content is shown at once, so the bubble has text while the
                        // image loads.
                        text.text = textContent.content
                        GlobalScope.launch(Dispatchers.IO) {
                            // Loaded on IO at 20 dp; a null drawable leaves just the content text.
                            val drawable = loadImageSpan(textContent.leading[1] as String, 20.dpToPxInt())
                            launch(Dispatchers.Main) {
                                // If the holder was rebound from message A to B meanwhile, A's
                                // image is dropped instead of replacing B's text.
                                if (boundMessage !== message) return@launch
                                // Builds "[leading]" carrying the image span, a space, then the
                                // content.
                                text.text = SpannableStringBuilder().also {
                                    drawable?.let { span ->
                                        it.append(
                                            "[leading]",
                                            span,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        ).append(" ")
                                    }
                                }.append(textContent.content)
                            }
                        }.createOwnerLifecycleJob(itemView)
                    } else {
                        text.text = textContent.content
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Default) {
                        // If highlight resolution runs past 300 ms, the plain highlight text
                        // is shown.
                        val spanned = withTimeoutOrNull(300L) {
                            applySpans(textContent.highlightContent, textContent.highlights)
                        } ?: textContent.highlightContent
                        // LinkMovementMethod lets clickable spans in the highlight text receive
                        // taps.
                        launch(Dispatchers.Main) {
                            text.text = spanned
                            text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }.createOwnerLifecycleJob(itemView)
                }
            }
        }
        return this
    }

    /**
     * Each branch sets padding, background and avatar top margin in full, since a recycled holder
     * may carry the other branch's values; bottom padding is kept in both.
     */
    override fun bindVip(isVip: Boolean) {
        if (isVip) {
            text.setPadding(10.dpToPxInt(), 3.dpToPxInt(), 10.dpToPxInt(), text.getPaddingBottom())
            content.setBackgroundResource(R.drawable.ic_message_vip_out)

            val margin = avatar.layoutParams as ViewGroup.MarginLayoutParams
            margin.setMargins(margin.leftMargin, 7.dpToPxInt(), margin.rightMargin, margin.bottomMargin)
        } else {
            text.setPadding(0, 0, 0, text.getPaddingBottom())
            content.setBackgroundResource(R.drawable.message_item_outgoing)

            val margin = avatar.layoutParams as ViewGroup.MarginLayoutParams
            margin.setMargins(margin.leftMargin, 0, margin.rightMargin, margin.bottomMargin)
        }
    }
}
