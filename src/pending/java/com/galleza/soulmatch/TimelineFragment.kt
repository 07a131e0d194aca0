package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineFragment {

    inner class TimelineAdapter {

        inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * 将点击转发给整个条目视图。
             */
            inner class ItemClickListener : View.OnClickListener {
                override fun onClick(v: View) {
                    // Repeated taps on the same view are dropped before anything is launched.
                    if (ImageUtil.isDoubleClick(v)) return
                    GlobalScope.launch(Dispatchers.Main) {
                        itemView.performClick()
                    }.createOwnerLifecycleJob(v)
                }
            }

            /**
             * isLike is the post's current state, so true sends an unlike request and false sends
             * a like request.
             */
            private suspend fun sendLike(service: PostApi, post: TimelinePostBean, isLike: Boolean): ApiResult<*> =
                if (isLike) {
                    service.unlikePost(ApiPostBean(post.postId, post.uid))
                } else {
                    service.likePost(ApiPostBean(post.postId, post.uid))
                }

            private inner class LikeResultHandler(
                private val isLike: Boolean,
                private val post: TimelinePostBean
            ) : (ApiResult<*>) -> Unit {
                /**
                 * The result value is not read. The count and status flip the same way as in
                 * sendLike. For example, a liked post with likeCount 5 becomes 4 with likeStatus
                 * 0.
                 */
                override fun invoke(it: ApiResult<*>) {
                    if (isLike) {
                        post.likeCount -= 1
                    } else {
                        post.likeCount += 1
                    }
                    post.likeStatus = if (isLike) 0 else 1

                    // The animation and the extra text flag apply only when the post moves to
                    // liked.
                    if (!isLike) {
                        updateLikeTextOf(post, true)
                        playLikeAnimation(likeView)
                    } else {
                        updateLikeTextOf(post)
                    }

                    // Persists the flipped post so the stored timeline matches what is shown.
                    val repo = TimelineStore.of(userId)
                    repo.saveTimelineAsync(post.toEntity())
                }
            }

            private fun reportLikeChange(isLike: Boolean) {
                val scope = GlobalScope
                scope.launch(Dispatchers.IO) {
                    // Report failures are swallowed so they cannot crash the like flow.
                    try {
                        if (isLike) {
                            val behaviorValue = buildPeerJson(userId)
                            ReportSender.reportUnlike(
                                scene = "momentsRec",
                                momentId = item.post.postId,
                                position = adapterPosition,
                                peerJson = behaviorValue,
                                token = item.token,
                                expr = item.expr
                            )
                        } else {
                            val behaviorValue = buildPeerJson(userId)
                            ReportSender.reportLike(
                                scene = "momentsRec",
                                momentId = item.post.postId,
                                position = adapterPosition,
                                peerJson = behaviorValue,
                                token = item.token,
                                expr = item.expr
                            )
                        }
                    } catch (ignored: Exception) {
                    }
                    scope.launch(Dispatchers.Main) {
                    }
                }
            }

            private inner class FamilyClickListener : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ImageUtil.isDoubleClick(v)) return
                    GlobalScope.launch(Dispatchers.Main) {
                        // Only tab 0 passes source parameters to the profile page and sends a
                        // click report. Other tabs open the profile without either.
                        if (tabType == 0) {
                            // 带来源参数打开个人页，并在后台上报点击
                            val behaviorValue = buildPeerJson(userId)
                            val param = MiddleGroundParam(
                                "momentsRec",
                                item.post.postId,
                                adapterPosition,
                                behaviorValue,
                                item.token,
                                item.expr
                            )

                            UserInfoActivity.Builder(
                                v.context,
                                userId,
                                param
                            ).start()

                            val scope = GlobalScope
                            scope.launch(Dispatchers.IO) {
                                // The profile page has already been started, so a failed report is
                                // ignored and does not undo the navigation.
                                try {
                                    ClickReporter.reportProfileClick(
                                        "momentsRec",
                                        item.post.postId,
                                        adapterPosition,
                                        behaviorValue,
                                        item.token,
                                        item.expr
                                    )
                                } catch (ignored: Exception) {
                                }
                                scope.launch(Dispatchers.Main) {
                                }
                            }
                        } else {
                            // 不带来源参数
                            UserInfoActivity.Builder(v.context, userId).start()
                        }
                    }.createOwnerLifecycleJob(v)
                }
            }
        }
    }
}
