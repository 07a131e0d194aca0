/*
 * Shows the text body of an incoming chat message inside the content frame supplied by the parent
 * holder. buildContent inflates the layout and caches the text and delete views, and bindMessage
 * depends on those views. bindMessage runs the parent binding first. It then shows either the
 * delete view, or text that may be built on a background coroutine whose job is passed with
 * itemView to createOwnerLifecycleJob. bindVip switches the padding, bubble and avatar top margin
 * between the VIP and normal styles.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.loadImageSpan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

open class IMIncomingTextMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    /**
     * Assigned in buildContent, so reading text or delete before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var text: TextView
    lateinit var delete: TextView

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_incoming_text, content)

        text = content.findViewById(R.id.message_item_incoming_text)
        delete = content.findViewById(R.id.message_item_incoming_text_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // super's bindVip may have put the normal or VIP bubble over the failed one.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            content.setBackgroundResource(R.drawable.message_item_incoming_delete)
        }

        // For illegal messages the body is hidden and only the delete view is shown.
        if (message.isIllegal()) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
        } else {
            text.visibility = View.VISIBLE
            delete.visibility = View.GONE

            // When supportType is false, the plain content is shown, or a fixed fallback notice if
            // that content is null or blank.
            if (supportType) {
                val textContent = message.getParsedContent().text_content
                if (!textContent.highlightContent.isNullOrBlank()) {
                    // Span building runs off the main thread, and the job goes to
                    // createOwnerLifecycleJob together with itemView.
                    val job = GlobalScope.launch(Dispatchers.Default) {
                        // If applySpans takes longer than 300 ms, withTimeoutOrNull returns null
                        // and the raw highlight string is shown without spans.
                        val ssb = withTimeoutOrNull(300L) {
                            applySpans(textContent.highlightContent, textContent.highlights)
                        } ?: textContent.highlightContent

                        // The view is updated from a child coroutine on the main dispatcher, so
                        // the TextView is only touched on the UI thread.
                        launch(Dispatchers.Main) {
                            text.text = ssb
                            // Clickable spans respond to taps only when LinkMovementMethod is set.
                            text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                    createOwnerLifecycleJob(job, itemView)
                } else {
                    // The leading image is used only when leading has exactly two entries, and the
                    // second entry is cast to a String URL. Any other size shows plain content.
                    if (textContent.leading.size != 2) {
                        text.text = textContent.content
                    } else {
                        val job = GlobalScope.launch(Dispatchers.IO) {
                            val url = textContent.leading[1] as String
                            val size = 20.dpToPxInt()
                            val span = loadImageSpan(url, size)

                            launch(Dispatchers.Main) {
                                text.text = SpannableStringBuilder().apply {
                                    // When loadImageSpan returns null, only the content is
                                    // appended, with no placeholder text or space.
                                    if (span != null) {
                                        append("[leading]", span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        append(" ")
                                    }

                                    append(textContent.content)
                                }
                            }
                        }
                        createOwnerLifecycleJob(job, itemView)
                    }
                }
            } else {
                val str = message.getParsedContent().text_content.content
                text.text = if (str.isNullOrBlank()) "当前版本不支持接收该消息, 请升级客户端" else str
            }
        }

        return this
    }

    override fun bindVip(isVip: Boolean) {
        if (isVip) {
            // The VIP style uses 10 dp horizontal and 3 dp top padding, keeps the bottom padding,
            // and sets a 7 dp avatar top margin.
            text.setPadding(10.dpToPxInt(), 3.dpToPxInt(), 10.dpToPxInt(), text.paddingBottom)
            content.setBackgroundResource(R.drawable.ic_message_vip_in)
            val params = avatar.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                params.leftMargin, 7.dpToPxInt(),
                params.rightMargin, params.bottomMargin
            )
        } else {
            // Zeroing the padding and the avatar margin keeps a recycled holder from carrying over
            // the VIP layout.
            text.setPadding(0, 0, 0, text.paddingBottom)
            content.setBackgroundResource(R.drawable.message_item_incoming)
            val params = avatar.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                params.leftMargin, 0,
                params.rightMargin, params.bottomMargin
            )
        }
    }
}
