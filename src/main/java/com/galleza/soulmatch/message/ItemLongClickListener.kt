/*
 * Handles long clicks by passing the holder's conversation and adapter position to a
 * caller-supplied action, which runs as a main-thread job bound to the view.
 */
package com.galleza.soulmatch.message

import android.view.View
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemLongClickListener(private val holder: ConversationFragment.ConversationItemHolder,
                            private val action: (conversation: ConversationBean?, position: Int) -> Unit) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            action(holder.conversationBean, holder.adapterPosition)
        }
        createOwnerLifecycleJob(job, view)
        // Returning true consumes the long click, so no ordinary click follows.
        return true
    }
}
