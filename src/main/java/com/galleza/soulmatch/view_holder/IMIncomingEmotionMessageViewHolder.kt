/*
 * Renders an incoming sticker message. buildContent inflates the emotion layout. bindMessage runs
 * the base binding, clears the bubble background, sizes the image from the sticker's original
 * dimensions and loads it. The result of the base bindMessage is dropped, and the holder itself is
 * returned.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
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

class IMIncomingEmotionMessageViewHolder(itemView: View):
    IMIncomingMessageViewHolder(itemView) {
    /**
     * The view is looked up with findViewById on every access rather than being cached.
     */
    val image: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.messageItemEmotion)

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0,0,0,0)
        View.inflate(itemView.context,R.layout.message_list_incoming_emotion,content)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>,
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        content.setBackgroundColor(Color.TRANSPARENT)
        message.getParsedContent().emotionContent.run {
            image.run {
                // The height keeps the source ratio against a 90 dp base. For example, h 200 and w
                // 100 give 2.0, so at density 2 (90 dp = 180 px) the height is 360 px.
                val aspect = origin.h / origin.w.toFloat()
                layoutParams.height = (aspect * 90.dpToPxInt()).toInt()
                // requestLayout is needed because the height was changed in place on the existing
                // params object.
                requestLayout()
                // Prefer the WebP source, fall back to the GIF when there is none
                var url = origin?.webp ?: ""
                // With an empty WebP URL the GIF goes through loadAnimatedImage and then loadImage;
                // otherwise only the WebP reaches loadImage.
                if (TextUtils.isEmpty(url)) {
                    val gifUrl = origin.let { if (it != null) it.gif else "" }
                    loadAnimatedImage(gifUrl, ImageRequest.CacheChoice.DEFAULT, true)
                    url = gifUrl
                }
                loadImage(url, ImageRequest.CacheChoice.DEFAULT)
            }
        }
        return this
    }
}
