/*
 * Long-click listener on a comment that opens TimelinePostActivity.showCommentActions only when
 * the logged-in user wrote the comment or owns the post; anyone else gets no action.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 长按评论时，仅评论者本人或动态作者会触发评论操作
 */
class CommentLongClickListener(
    private val commentUid: Int,
    private val holder: TimelinePostActivity.CommentItemHolder,
    private val comment: CommentData,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            if (commentUid == UserManager.ins().loginUid) {
                TimelinePostActivity.showCommentActions(holder.activity, comment)
            } else if (TimelinePostActivity.getPostBean(holder.activity).uid == UserManager.ins().loginUid) {
                TimelinePostActivity.showCommentActions(holder.activity, comment)
            }
        }
        job.createOwnerLifecycleJob(v)
        return true
    }
}
