/*
 * Click listener for a comment avatar that opens UserInfoActivity for userId from a main-thread
 * coroutine, skipping double clicks.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 打开用户资料页
 */
class CommentAvatarClickListener(
    private val userId: Int,
    private val holder: TimelinePostActivity.CommentItemHolder,
    private val comment: CommentData,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            // An id of 0 or below opens nothing, and the tap gives no feedback.
            if (userId > 0) {
                UserInfoActivity.Builder(holder.activity, userId).start()
            }
        }
        // Passes the launched job and the clicked view to createOwnerLifecycleJob.
        job.createOwnerLifecycleJob(v)
    }
}
