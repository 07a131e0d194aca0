package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Forwards a click to owner.view on the main thread, only when isDoubleClick lets it through.
 */
class MessengerClickListener(private val owner: TimelinePostActivity.CommentItemHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!ImageUtil.isDoubleClick(view)) {
            GlobalScope.launch(Dispatchers.Main) {
                owner.view.performClick()
            }.createOwnerLifecycleJob(view)
        }
    }
}
