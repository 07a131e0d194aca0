/*
 * Fills a timeline comment-notification row from a TimelineNotifyBean by pushing the sender's
 * nickname, avatar, post cover, time and comment text into the base holder's views.
 */
package com.galleza.soulmatch

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineNotifyBean

internal class CommentNotifyViewHolder(itemView: View) : TimelineNotifyViewHolder(itemView) {

    private val commentView: TextView = itemView.findViewById(R.id.timelineNotifyComment)

    override fun bind(bean: TimelineNotifyBean) {
        setNotifyBean(bean)
        // The nickname falls back to empty when user info is absent, and the context is cast to
        // BaseActivity, so the row must be inflated inside one.
        getNameView().text = bean.getNameSpannable((bean.userInfo?.nick ?: "").removeSpecialChars(),
                itemView.context as BaseActivity)
        // LinkMovementMethod lets clickable spans in the name receive taps, and the transparent
        // highlight hides the colored flash drawn over a tapped link.
        getNameView().movementMethod = LinkMovementMethod.getInstance()
        getNameView().highlightColor = Color.TRANSPARENT
        getAvatarView().setImageURI(bean.userInfo?.portrait ?: "")
        // The cover is set from the post when one exists; otherwise it is cleared.
        getCoverView().setImageURI(bean.postDetail?.post?.getCoverUrl() ?: "")
        getTimeView().text = getTimeText()
        commentView.text = bean.commentLimit
    }
}
