/*
 * Handles a long-press option chosen on a comment. Only option 2 acts; any other value does
 * nothing. Option 2 sends a delete request for the comment and, when the activity has scene
 * parameters, also reports an uncomment event on the IO dispatcher. On success the comment is
 * removed from the activity and the post is marked loaded. Failures only show a toast, except
 * error code 1103, which also removes the comment locally.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostCommentDeleteBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LongClickCommentHandler(
    private val activity: TimelinePostActivity,
    private val data: CommentData
) : (Int) -> Unit {
    override fun invoke(option: Int) {
        if (option == 2) {
            launchRequestForActivity(
                activity,
                PostApi::class.java,
                { api ->
                    api.commentPost(
                        ApiPostCommentDeleteBean(
                            data.comment.postId,
                            data.comment.commentId
                        )
                    )
                },
                {
                    TimelinePostActivity.removeComment(activity, data)
                    TimelinePostActivity.setPostLoaded(activity, true)
                    ToastHelper.showDelayed("该评论已删除")
                },
                { error ->
                    if (error.errorCode == 1103) {
                        TimelinePostActivity.removeComment(activity, data)
                        TimelinePostActivity.setPostLoaded(activity, true)
                    }
                    // A null or blank server message is replaced by the fixed fallback text, so
                    // the toast never shows an empty message.
                    ToastHelper.showDelayed(error.errorMsg.let { if (!it.isNullOrBlank()) it else "该评论已被TA删除了" })
                },
                onError = {
                    ToastHelper.showDelayed("删除评论失败")
                }
            )
            // The report is started in invoke itself, not from the request callbacks, so it is
            // sent whether or not the deletion succeeds. It is skipped when the activity has no
            // scene parameters.
            val param = TimelinePostActivity.param(activity)
            if (param != null) {
                val job = GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val uid = data.comment.commentUser.uid
                        val content = data.comment.content
                        // A missing content or a null text both give an empty string for the peer
                        // content JSON.
                        val text = if (content != null) content.text else ""
                        val expr = PeerJsonBuilder.buildPeerContentJson(uid, text ?: "")
                        SceneBehaviorReporter.reportUncomment(
                            param.sceneId,
                            param.itemId,
                            param.position,
                            expr,
                            param.token,
                            param.expr
                        )
                    } catch (e: Exception) {
                    }
                    // back on the main thread once the report is done
                    GlobalScope.launch(Dispatchers.Main) { }
                }
                createOwnerLifecycleJob(job, activity)
            }
        }
    }
}
