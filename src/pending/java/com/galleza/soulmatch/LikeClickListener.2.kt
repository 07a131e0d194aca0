package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.track.PostLikeClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeClickListener(
    private val holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder,
    private val bean: TimelinePostBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // true when the post is already liked, so this click removes the like
            val isLike = bean.likeStatus == 1
            // isLike is read before the request so onSuccess and onFailed always act on the
            // direction that was sent.
            holder.timelineAdapter.fragment.launchRequestForFragment(
                TimelinePostApi::class.java,
                onApi = {
                    if (isLike) unlikePost(ApiPostBean(bean.postId, bean.uid))
                    else likePost(ApiPostBean(bean.postId, bean.uid))
                },
                onSuccess = {
                    if (isLike) bean.likeCount -= 1
                    else bean.likeCount += 1
                    bean.likeStatus = if (isLike) 0 else 1
                    if (!isLike) {
                        // Only a new like passes true and refreshes the item state; an unlike just
                        // redraws the like view.
                        holder.updateLikeView(bean, true)
                        holder.lazyState.notifyItemChanged()
                    } else {
                        holder.updateLikeView(bean)
                    }
                    holder.timelineAdapter.fragment.viewModel.glue.saveEntity(bean.toEntity())
                },
                onFailed = { response ->
                    if (response.errorCode == 1_100) {
                        // Error code 1100 is handled as a completed like: the post is marked
                        // liked, counted and saved.
                        bean.likeCount += 1
                        bean.likeStatus = 1
                        holder.updateLikeView(bean, true)
                        holder.lazyState.notifyItemChanged()
                        holder.timelineAdapter.fragment.viewModel.glue.saveEntity(bean.toEntity())
                    }
                }
            )
            // Tracking fires for likes only, never unlikes, whatever the request's outcome.
            if (!isLike) PostLikeClickTrack("dynaUser").apply {
                post_id = bean.postId
                create_uid = bean.uid.toString()
            }.send()
        }.createOwnerLifecycleJob(v)
    }
}
