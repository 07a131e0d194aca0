/*
 * Forwards a tap to the holder's item view with performClick on the main thread, ignoring double
 * clicks, so the item's own click handler decides what happens.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 把点击转发给评论条目视图
 */
class CommentReplyClickListener(private val holder: TimelinePostActivity.CommentItemHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.view.performClick()
        }
        job.createOwnerLifecycleJob(v)
    }
}
