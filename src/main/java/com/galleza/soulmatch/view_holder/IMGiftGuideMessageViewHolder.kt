/*
 * Binds a message that shows either a gift guide or a gained medal, selected by the act value of
 * the parsed content. buildContent inflates message_list_gift_guide into a content frame with no
 * padding or margins. bindMessage runs after the base binding and fills that layout. Both sections
 * live in one layout, so each handled act shows one section and hides the other. The gift button
 * routes through action 2048 and then sends a tracking event.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.loadImageFitHeight
import com.galleza.soulmatch.track.IMGiftGuideTrack
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Message view holder showing a gift guide or a gained medal.
 */
class IMGiftGuideMessageViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    /**
     * The super call runs first so the base binding is complete before the margins are cleared.
     * itemView must already carry MarginLayoutParams, or the cast throws ClassCastException.
     */
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }.let {
            itemView.layoutParams = it
        }

        val giftGuideContent = message.getParsedContent().giftGuideContent

        // An act other than 1 or 2 changes nothing, so texts, images and section visibility stay
        // as the previous bind left them.
        when (giftGuideContent.act) {
            1 -> { //gift
                // Uses the first text entry, or an empty string when the list is null or empty.
                // For example, text = [] gives "".
                itemView.findViewById<TextView>(R.id.tvGiftGuide).text = if (!giftGuideContent.text.isNullOrEmpty()) {
                    giftGuideContent.text[0]
                } else ""
                itemView.findViewById<SafetySimpleDraweeView>(R.id.giftImg).setImageURI(giftGuideContent.image)

                (itemView.findViewById<Button>(R.id.btnOpenGiftWall)).let {
                    it.enableAccessibilityClick()
                    // A new listener replaces the old one on every bind, so a recycled holder's
                    // button acts on the message bound now.
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (ImageUtil.isDoubleClick(view)) {
                                return
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                                // actions must hold a callback under 2048. The tracking event,
                                // carrying the receiver's user id, is sent only after that
                                // callback returns.
                                actions[2048].invoke(message)
                                IMGiftGuideTrack(message.receiverUserId.toString()).send()
                            }.createOwnerLifecycleJob(view)
                        }
                    })
                }
                // Both sections get an explicit visibility on each bind because a recycled holder
                // may still show the other section.
                itemView.findViewById<ConstraintLayout>(R.id.action2).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.action1).visibility = View.VISIBLE
            }
            2 -> { //medal
                itemView.findViewById<SimpleDraweeView>(R.id.medalImg).loadImageFitHeight(giftGuideContent.image)
                itemView.findViewById<TextView>(R.id.tvGainDesc).text = if (!giftGuideContent.text.isNullOrEmpty()) {
                    giftGuideContent.text[0]
                } else ""
                // text[0] is the gain description and text[1] the next line, and each is empty
                // when missing. For example, text = ["a"] gives "a" and "".
                itemView.findViewById<TextView>(R.id.tvGainNext).text = if (giftGuideContent.text.size > 1) {
                    giftGuideContent.text[1]
                } else ""

                itemView.findViewById<ConstraintLayout>(R.id.action2).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.action1).visibility = View.GONE
            }
        }

        return this
    }


    /**
     * Clears the content frame's padding and margins and makes it full width, so the inflated
     * layout fills the row from edge to edge.
     */
    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }.let {
            content.layoutParams = it
        }
        content.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        View.inflate(itemView.context, R.layout.message_list_gift_guide, content)
    }
}
