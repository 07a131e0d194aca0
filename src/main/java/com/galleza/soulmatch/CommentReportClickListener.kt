/*
 * Click listener that, unless the click is a double click, sets this comment as the reply target
 * in the holder's TimelinePostActivity from a main-thread coroutine.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentReportClickListener(private val holder: TimelinePostActivity.CommentItemHolder, private val comment: CommentData) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            TimelinePostActivity.setReplyTarget(holder.activity, comment)
        }
        job.createOwnerLifecycleJob(v)
    }
}
