/*
 * Relays a long press to owner.view.performLongClick on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessengerLongClickListener(private val owner: TimelinePostActivity.CommentItemHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            owner.view.performLongClick()
        }.createOwnerLifecycleJob(view)
        // Consumes the press at once, before the relayed long click runs in the coroutine.
        return true
    }
}
