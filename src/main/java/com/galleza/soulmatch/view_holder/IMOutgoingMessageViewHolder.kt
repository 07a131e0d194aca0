/*
 * Base class for outgoing message holders. Its bindMessage runs the parent bind, then sets the
 * bubble background, the sender's avatar, frame and VIP state, and the extra comment strip.
 * Subclasses call super.bindMessage first and then fill their own content, so any background they
 * set afterwards replaces the bubble chosen here.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.soulmatch.LevelFrameHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.view.MessageExtraCommentView

abstract class IMOutgoingMessageViewHolder(itemView: View): IMMessageViewHolder(itemView) {

    /**
     * This is resolved at construction, so every item layout used with these holders must contain
     * messageExtraComment.
     */
    private val extraComment: MessageExtraCommentView = itemView.findViewById(R.id.messageExtraComment)

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>):IMMessageViewHolder {
        super.bindMessage(message, actions)
        if (message.isIllegal()) {
            content.setBackgroundResource(R.drawable.message_item_outgoing_delete)
        } else {
            content.setBackgroundResource(R.drawable.message_item_outgoing)
        }
        val userModel = UserRepository.getInstance(message.senderUserId).currentUser()
        // If the sender's user is null, the avatar, frame and VIP state are left as a previous
        // bind set them.
        if (userModel != null) {
            avatar.setAvatar(userModel.portrait, userModel.gender)
            val level = userModel.headFrameLevel
            LevelFrameHelper.showFrame(level, 1, avatar, userModel.stFrameUrl
                ?: "", userModel.dyFrameUrl ?: "")
            bindVip(userModel.isVip)
        }


        //消息附带的额外评论内容，在此展示
        val content_2 = message.getParsedContent()
        val texts = content_2.extraComment.textList
        val items = content_2.extraComment.highlightList
        if (texts.isNotEmpty() || items.isNotEmpty()) {
            // Even when there is text to show, the strip stays hidden unless supportType is true.
            if (supportType) {
                extraComment.visibility = View.VISIBLE
                extraComment.setTextList(texts, items)
            } else {
                extraComment.visibility = View.GONE
            }
        } else {
            extraComment.visibility = View.GONE
        }
        return this
    }

    /**
     * Does nothing here. Subclasses can override it, and it is called only when the sender's user
     * is found.
     */
    open fun bindVip(isVip: Boolean) {

    }

}
