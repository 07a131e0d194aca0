/*
 * Renders an incoming sticker message. `bindContent` inflates the emotion layout into the content
 * frame and sets a 20dp top margin. `bind` first runs the parent binding. It then sizes the image
 * to the sticker's aspect ratio and loads its WebP URL when there is one, otherwise its GIF URL.
 */
package com.galleza.soulmatch.view_holder

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.loadAnimatedImage
import com.galleza.soulmatch.loadImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class GroupChatEmotionInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    /**
     * Start, end and bottom margins keep their current values; only the top margin changes.
     */
    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_incoming_emotion, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).run {
            setMargins(marginStart, 20.dpToPxInt(), marginEnd, bottomMargin)
        }
    }

    /**
     * Looked up in `itemView`, so `R.id.groupChatEmotion` must already be in the item view when
     * this initializer runs.
     */
    private val image = itemView.findViewById<SafetySimpleDraweeView>(R.id.groupChatEmotion)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val emotionContent = message.parseContent().emotionContent
        // Height keeps the origin aspect ratio against a 90dp width: w=200, h=100 gives half of
        // 90.dpToPxInt().
        image.layoutParams.height =
            (emotionContent.origin.h.toFloat() / emotionContent.origin.w * 90.dpToPxInt()).toInt()
        // The layout params were changed in place, so a new layout pass is needed for the height
        // to apply.
        image.requestLayout()
        // False when `origin` is null or its `webp` is null or empty, because
        // `TextUtils.isEmpty(null)` returns true.
        val useWebP = !TextUtils.isEmpty(emotionContent.origin?.webp)
        if (!useWebP) {
            // Without WebP, the GIF URL goes through the animated loader with flag `true`, and
            // `loadImage` below also receives that same URL; a null `origin` gives "".
            image.loadAnimatedImage(
                if (emotionContent.origin == null) "" else emotionContent.origin!!.gif,
                ImageRequest.CacheChoice.DEFAULT,
                true
            )
        }
        // With WebP, only this call runs, loading the `webp` URL.
        image.loadImage(
            if (useWebP) emotionContent.origin.webp else if (emotionContent.origin == null) "" else emotionContent.origin!!.gif,
            ImageRequest.CacheChoice.DEFAULT
        )
    }
}
