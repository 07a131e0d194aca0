/*
 * Shows an incoming push-jump message as a full-width card. buildContent inflates the push layout
 * into the content frame. bindMessage strips the row's side margins and background, then fills the
 * title, body and jump-link TextViews with highlighted text from the parsed pushJumpContent. The
 * filling runs in a coroutine on the main dispatcher, so the base class's bindMessage has already
 * run by the time the TextViews receive their spans.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.MessageBean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingPushJumpViewHolder(itemView: View):
    IMNoSourceViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0,0,0,0)
        View.inflate(itemView.context,R.layout.message_list_push,content)
    }

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>,
    ): IMMessageViewHolder {
        val pushContent = message.getParsedContent().pushJumpContent
        itemView.run {
            val param = layoutParams as ViewGroup.MarginLayoutParams
            param.marginStart = 0
            param.marginEnd = 0
            // Assigning the params back makes the view request a new layout, so the zeroed margins
            // take effect.
            layoutParams = param
        }
        content.run {
            background = null
            // Each highlighted text gets at most 300 ms to be built
            MainScope().launch {
                findViewById<TextView>(R.id.messagePushTitle).also {
                    it.text = withTimeout(300) { applySpans(pushContent.title, pushContent.titleHighlights) }
                }
                findViewById<TextView>(R.id.messagePushContent).also {
                    it.text = withTimeout(300) { applySpans(pushContent.content, pushContent.contentHighlights) }
                }
                findViewById<TextView>(R.id.messagePushJumpText).also {
                    it.text = withTimeout(300) { applySpans(pushContent.jumpText, pushContent.jumpTextHighlights) }
                }
            }
        }
        return super.bindMessage(message, actions)
    }
}
