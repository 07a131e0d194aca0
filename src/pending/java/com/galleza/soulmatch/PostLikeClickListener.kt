/*
 * Handles a tap on a timeline post's like control. Double clicks are ignored. Otherwise a
 * main-thread coroutine asks the fragment to send a like request that flips the current state, and
 * tracks new likes by tab. The job is passed with the view to createOwnerLifecycleJob. The shared
 * bean is both the source of the current state and the place where local changes are written.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.TimelineFragment.TimelineAdapter.PostViewHolder
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.track.PostLikeClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostLikeClickListener(
    private val holder: PostViewHolder,
    private val bean: TimelinePostBean,
    private val post: TimelinePost
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Status 1 means liked, and both the action and the callback get the opposite. For
            // example, status 0 sends new = true.
            val isLiked = bean.likeStatus == 1
            holder.adapterFragment.requestApi(
                PostLikeApi::class.java,
                {
                    LikeRequestAction(new = !isLiked, coroutineScope = this)
                },
                {
                    LikeRequestCallback(currentNewState = !isLiked, coroutineScope = this)
                }, {
                    // Code 1100: mark the post as liked locally and store it
                    if (it.getErrorCode() == 1100) {
                        bean.apply {
                            likeCount += 1
                            likeStatus = 1
                        }
                        PostViewHolder.updateLikeTextOf(holder, bean, true)
                        holder.likeView().playLikeAnimation()
                        TimelinePostRepository.Provider.of(PostViewHolder.presenterOf(holder))
                            .save(bean.toEntity())
                    }
                }
            )
            if (!isLiked) {
                // Only likes are tracked, never unlikes. Tab 0 reports the recommend page, and any
                // other tab reports the follow page.
                val page = if (TimelineFragment.currentTabOf(holder.adapterFragment) == 0) "dynaRecommend" else "dynaFollow"
                PostLikeClickTrack(page).apply {
                    bind(post)
                }.send()
            }
            if (TimelineFragment.currentTabOf(holder.adapterFragment) == 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    LikeRequestAction(new = !isLiked, coroutineScope = this)
                }
            }
        }
        createOwnerLifecycleJob(job, view)
    }

}
