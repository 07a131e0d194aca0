package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.track.PostClickTrack

/**
 * The actions of one post row in the timeline: opening the post, its author and the chat with
 * the author, playing its video and liking it.
 */
class TimelinePostPresenter(private val holder: TimelineFragment.TimelineAdapter.PostViewHolder) {

    private val context get() = holder.itemView.context

    /**
     * Opens the post with its comments.
     */
    fun toDetail(bean: TimelinePost) {
        TimelinePostActivity.Launcher(context, bean).start()
        PostClickTrack("dynaRecommend").apply {
            bind(bean)
            entry = PostClickTrack.POST_CLICK_FROM_RECOMMEND
        }.send()
    }

    fun onAvatarClick() {
        UserPageActivity.UserPageLauncher(context, holder.bean.post.uid).launch()
    }

    fun toChat(bean: TimelinePost) {
        IMMessageListActivity.ActivityLauncher(context, bean.post.uid).start()
    }

    /**
     * A video post plays in the content viewer.
     */
    fun switchPlayVideo(info: TimelinePostBean, bean: TimelinePost) {
        TimelinePostContentActivity.Launcher(context, info.content).launch()
    }

    /**
     * Toggles the like of the post: the count and status change at once and the row shows them,
     * the request follows.
     */
    fun like(bean: TimelinePost) {
        val post = bean.post
        val param = ApiPostBean(post.postId, post.uid)
        if (post.likeStatus == 1) {
            post.likeStatus = 0
            if (post.likeCount > 0) post.likeCount--
            launchRequest(PostApi::class.java, { it.postUnlike(param) })
        } else {
            post.likeStatus = 1
            post.likeCount++
            launchRequest(PostApi::class.java, { it.postLike(param) })
        }
        holder.bindLike(post, post.likeStatus == 1)
    }
}
