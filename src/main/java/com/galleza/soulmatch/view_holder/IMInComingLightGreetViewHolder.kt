/*
 * Renders an incoming light greet chat message as two avatars plus span-styled match text.
 * buildContent inflates the light greet layout into the content frame. bindMessage removes
 * horizontal margins and padding, loads each avatar from its UserRepository user, then sets the
 * text in a main-thread coroutine before handing off to the base holder.
 */
package com.galleza.soulmatch.view_holder

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.applySpans
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingLightGreetViewHolder(itemView: View) :
    IMNoSourceViewHolder(itemView) {

    /**
     * Each access repeats the findViewById lookup.
     */
    private val maleAvatar: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.messageLightGreetMale)
    private val femaleAvatar: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.messageLightGreetFemale)
    internal val matchContent: TextView
        get() = itemView.findViewById(R.id.messageLightGreetMatchContent)

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_light_greet, content)
    }

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 0
            marginEnd = 0
            itemView.layoutParams = this
        }
        // Only horizontal padding is cleared; top and bottom are kept.
        itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
        val content = message.getParsedContent().lightGreetContent

        // The placeholder is set first; with no current user, a null portrait is passed.
        UserRepository.getInstance(content.maleUid).currentUser().let {
            maleAvatar.hierarchy.setPlaceholderImage(R.mipmap.ic_avatar_default_male)
            maleAvatar.setImageURI(it?.portrait)
        }

        UserRepository.getInstance(content.femaleUid).currentUser().let {
            femaleAvatar.hierarchy.setPlaceholderImage(R.mipmap.ic_avatar_default_female)
            femaleAvatar.setImageURI(it?.portrait)
        }

        MainScope().launch {
            // If applySpans runs past 300 ms, withTimeout cancels this coroutine, so the text and
            // click handling below are never set.
            val text = withTimeout(300) {
                applySpans(content.matchText, content.matchHighlights)
            }
            matchContent.text = text
            // LinkMovementMethod lets clickable spans receive taps.
            matchContent.movementMethod = LinkMovementMethod.getInstance()
            // 设置点击事件时背景透明
            matchContent.highlightColor = Color.TRANSPARENT
        }
        return super.bindMessage(message, actions)
    }

}
