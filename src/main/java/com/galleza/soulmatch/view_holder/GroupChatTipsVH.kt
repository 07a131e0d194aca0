/*
 * Shows a group-chat tip as styled text: on bind, the tip content and its highlights are turned
 * into spans on a background coroutine capped at 300 ms. The result is then set on the TextView on
 * the main thread, and the job is handed to createOwnerLifecycleJob with lifeOwner.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.actionResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class GroupChatTipsVH(itemView: View) : GroupChatViewHolder(itemView) {

    /**
     * Internal so the subclass can pass the same owner with its own jobs.
     */
    internal val lifeOwner = LiveDataLifecycleHolder(itemView)

    lateinit var tips: TextView

    init {
        (itemView as? ViewGroup)?.apply {
            View.inflate(context, R.layout.group_chat_tips, this)
            // Runs only if itemView is a ViewGroup; otherwise tips stays uninitialized and any
            // bind throws on first access.
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val tipsContent = message.parseContent().tipsContent
        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Default) {
            // If span building takes over 300 ms, a TimeoutCancellationException ends the
            // coroutine and the text is left unchanged.
            val ssb = withTimeout(300) {
                applySpans(tipsContent.content, tipsContent.highlights, actionResolver)
            }
            launch(Dispatchers.Main) {
                tips.text = ssb
                // Without LinkMovementMethod, clickable spans would not react to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }, lifeOwner)
    }
}
