/*
 * Handles a tap on a post in a user's timeline. On the main thread it reads the fragment's current
 * user info, opens the post screen for the holder's post and that user, and sends a click track
 * event. It then makes sure the holder observes this post's timeline data, so later changes to
 * likes and comments are copied into holder.bean and redrawn. The observed LiveData is stored on
 * the holder and also registered with its lifecycle owner under the key "timeline".
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.Observer
import com.galleza.soulmatch.AppHelpers.toModel
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.track.PostClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostClickListener(
    private val holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if(ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // If user info has not loaded yet, or cannot be turned into a model, nothing happens,
            // not even tracking.
            val userEntity =
                holder.timelineAdapter.fragment
                    .viewModel
                    .userInfo
                    .value ?: return@launch
            val user = userEntity.toModel() ?: return@launch
            TimelinePostActivity.Launcher(v.context, TimelinePost(holder.bean, user)).start()
            PostClickTrack("dynaUser").apply {
                post_id = holder.bean.postId
                create_uid = user.id.toString()
                entry = 2
            }.send()
            val liveData = holder.relationLiveData
            val postEntity = liveData?.value
            // A new observer is set up only when there is none yet or the cached entity is for
            // another uid or postId. For example, a cached entity with postId 5 while
            // holder.bean.postId is 7 causes a new subscription.
            if (liveData == null || null == postEntity || postEntity.uid != holder.ownerUid || postEntity.postId != holder.bean.postId) {
                holder.timelineAdapter.fragment.viewModel.timeline(
                    holder.lifecycleOwner,
                    holder.bean.postId,
                    object : Observer<Any?> {
                        override fun onChanged(message: Any?) {
                            val entity = (message as UserTimelineEntity?) ?: return
                            // Like and comment views are redrawn only when a value actually
                            // differs from the bean.
                            if (holder.bean.likeStatus != entity.likeStatus ||
                                holder.bean.likeCount != entity.likeNum) {
                                holder.bean.likeStatus = entity.likeStatus
                                holder.bean.likeCount = entity.likeNum
                                holder.updateLikeView(holder.bean)
                            }
                            if (holder.bean.commentCount != entity.commentNum) {
                                holder.bean.commentCount = entity.commentNum
                                holder.updateCommentView(holder.bean)
                            }
                        }
                    }
                ).let {
                    holder.lifecycleOwner.putLiveData("timeline", it)
                    holder.relationLiveData = it
                }
            }
        }.createOwnerLifecycleJob(v)
    }
}
