/*
 * Binds an outgoing emotion message. buildContent inflates the emotion layout with no padding.
 * bindMessage runs the parent binding, clears the content background, sizes the image from the
 * origin's aspect ratio, and then loads the webp URL, falling back to the gif.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.loadAnimatedImage
import com.galleza.soulmatch.loadImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMOutgoingEmotionMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {
    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_outgoing_emotion, content)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<Function1<@ParameterName("data") MessageBean, Unit>>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        // Color 0 is fully transparent, so no bubble is drawn behind the emotion.
        content.setBackgroundColor(0)

        val emotionContent = message.getParsedContent().emotionContent
        // Keeps the origin aspect ratio against 90.dpToPxInt(). For example, w 200 and h 100 give a height
        // of 0.5 × 90.dpToPxInt() = 45.dpToPxInt().
        image.layoutParams.height = ((emotionContent.origin.h / emotionContent.origin.w.toFloat()) * 90.dpToPxInt()).toInt()
        // requestLayout makes the new height apply on the next layout pass.
        image.requestLayout()
        var imageUrl = emotionContent.origin?.webp ?: ""
        // An empty or missing webp sends the gif URL to the animated loader, and loadImage below
        // then receives that same gif URL.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = emotionContent.origin?.gif ?: ""
            image.loadAnimatedImage(imageUrl, ImageRequest.CacheChoice.DEFAULT, true)
        }
        image.loadImage(imageUrl, ImageRequest.CacheChoice.DEFAULT)
        return this
    }

    /**
     * The image is looked up again with findViewById on every access, not stored in a field.
     */
    val image: SafetySimpleDraweeView
    get() = itemView.findViewById(R.id.messageItemEmotion)
    
}
