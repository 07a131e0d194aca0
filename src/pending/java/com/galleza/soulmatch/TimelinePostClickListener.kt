/*
 * Opens a timeline post's content screen on click and reports the click in the background on every
 * tab. Double clicks are dropped, and the outer main-thread job is handed to
 * createOwnerLifecycleJob with the view.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class TimelinePostClickListener(
        private val holder: TimelineFragment.TimelineAdapter.PostViewHolder,
        private val postBean: TimelinePostBean,
        private val post: TimelinePost
) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ImageUtil.isDoubleClick(it)) return
        val ownerLifecycleJob = GlobalScope.launch(Dispatchers.Main) {
            TimelinePostContentActivity.launcher(it.context, postBean.content).handleMessage()
            // 上报点击
            GlobalScope.launch(Dispatchers.IO) {
                // Failures while building the peer JSON or reporting are caught here and go no
                // further.
                try {
                    val buildPeerJson = holder.positionOf().buildPeerJson()
                    PostCommentReporter.reportComment(
                        "momentsRec",
                        this@TimelinePostClickListener.post.post.postId,
                        holder.adapterPosition,
                        buildPeerJson,
                        post.token,
                        post.expr
                    )
                } catch (e: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }
        createOwnerLifecycleJob(ownerLifecycleJob, it)
    }
}
