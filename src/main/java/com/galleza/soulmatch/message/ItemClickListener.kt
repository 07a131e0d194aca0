/*
 * Handles clicks on a one-to-one conversation row. A double click is ignored. Otherwise a
 * main-thread job hides the unread badge and opens the message list for the holder's user, using
 * user id 0 when the holder has no conversation.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemClickListener(private val holder: ConversationFragment.ConversationItemHolder, private val itemView: View) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            itemView.findViewById<TextView>(R.id.chatListUnread).visibility = View.INVISIBLE
            IMMessageListActivity.ActivityLauncher(itemView.context, holder.conversationBean?.userId ?: 0).start()
        }
        // The job is tied to the clicked view through createOwnerLifecycleJob.
        createOwnerLifecycleJob(job, view)
    }
}
