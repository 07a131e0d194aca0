/*
 * Forwards a long press to the holder's item view by calling performLongClick in a main-thread
 * coroutine.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 转发长按动作到评论条目视图
 */
class CommentLongClickForwarder(private val holder: TimelinePostActivity.CommentItemHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.view.performLongClick()
        }
        job.createOwnerLifecycleJob(v)
        // Returns true at once, before the coroutine runs, so the long press counts as handled
        // here.
        return true
    }
}
