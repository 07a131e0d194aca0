/*
 * Shows an incoming push-jump message as a picture card with three highlighted texts. buildContent
 * inflates the card layout into the content frame, and bindMessage fills it from the message's
 * parsed pushJumpContent. Binding clears the item's side margins and padding, loads the picture,
 * then on a main-thread coroutine sets title, content and jump text in that order before handing
 * off to the superclass bind.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.applySpans
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingPushJumpPicViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {
    override fun buildContent(content: FrameLayout) {
        // Zero padding lets the inflated card fill the frame edge to edge.
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_push_pic, content)
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val pushJumpContent = message.getParsedContent().pushJumpContent

        (itemView.layoutParams as ViewGroup.MarginLayoutParams).run {
            marginEnd = 0
            marginStart = 0
            // Assigning the params back makes the view apply the cleared margins.
            itemView.layoutParams = this
            itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
        }

        content.run {

            // Drops the content frame's background so the card shows on its own.
            background = null

            findViewById<SafetySimpleDraweeView>(R.id.messagePushImg).run {
                setImageURI(pushJumpContent.pic)
            }

            // Each highlighted text is built with a 300 ms limit before being shown
            MainScope().launch {
                findViewById<TextView>(R.id.messagePushTitle).run {
                    text = withTimeout(300L) { applySpans(pushJumpContent.title, pushJumpContent.titleHighlights) }
                }
                findViewById<TextView>(R.id.messagePushContent).run {
                    text = withTimeout(300L) { applySpans(pushJumpContent.content, pushJumpContent.contentHighlights) }
                }
                findViewById<TextView>(R.id.messagePushJumpText).run {
                    text = withTimeout(300L) { applySpans(pushJumpContent.jumpText, pushJumpContent.jumpTextHighlights) }
                }
            }
        }
        // The superclass bind runs right after launch, without waiting for the texts to be set.
        return super.bindMessage(message, actions)
    }

}
