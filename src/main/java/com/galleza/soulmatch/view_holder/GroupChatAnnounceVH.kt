/*
 * Shows a group-chat announcement as tappable, highlighted text. The constructor inflates the tips
 * layout into the item view. Each bind parses the message, builds the spanned text off the main
 * thread and then switches to the main thread to place it in `tips`. The launched job is handed to
 * `lifeOwner` through `createOwnerLifecycleJob`.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.actionResolver
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatAnnounceVH(itemView: View) : GroupChatViewHolder(itemView) {

    /**
     * Holder created around the item view; every coroutine started in `bind` is registered with
     * it.
     */
    internal val lifeOwner = LiveDataLifecycleHolder(itemView)
    lateinit var tips: TextView

    init {
        (itemView as? ViewGroup)?.run {
            View.inflate(context, R.layout.group_chat_tips, this)
            // Assigned only when `itemView` is a `ViewGroup`, so `bind` depends on a `ViewGroup`
            // item view to have `tips` set.
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val announceContent = message.parseContent().announceContent
        GlobalScope.launch(Dispatchers.Default) {
            // Building the highlighted text is bounded by a timeout
            val ssb = withTimeout(300) {
                // If `applySpans` runs past 300 ms, `withTimeout` throws
                // `TimeoutCancellationException`, the main-thread block never runs and `tips`
                // keeps its previous text.
                applySpans(announceContent.content, announceContent.highlights, actionResolver)
            }
            launch(Dispatchers.Main) {
                tips.text = ssb
                // `LinkMovementMethod` is what lets clickable spans in the text respond to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.createOwnerLifecycleJob(lifeOwner)
    }
}
