package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.bean.TimelineNotifyBean

/**
 * A like of one of my posts: who liked it, when, and the post's cover.
 */
internal class TimelineNotifyLikeViewHolder(itemView: View) : TimelineNotifyViewHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) {
        setNotifyBean(bean)
        getNameView().text = (bean.userInfo?.nick ?: "").removeSpecialChars()
        getAvatarView().setImageURI(bean.userInfo?.portrait ?: "")
        getCoverView().setImageURI(bean.postDetail?.post?.getCoverUrl() ?: "")
        getTimeView().text = getTimeText()
    }
}

/**
 * The end of the notices.
 */
internal class TimelineNotifyFooterViewHolder(itemView: View) : TimelineNotifyHolder(itemView) {
    override fun bind(bean: TimelineNotifyBean) = Unit
}
