/*
 * Shows a group chat tip as linked text in a TextView inflated into the item view. bind parses the
 * message, builds the spanned text on a background coroutine with a 300 ms limit, then sets it on
 * the main thread. The job is passed to createOwnerLifecycleJob with lifeOwner.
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

class GroupChatRedPackageTipsVH(itemView: View) : GroupChatViewHolder(itemView) {
    internal val lifeOwner = LiveDataLifecycleHolder(itemView)
    lateinit var tips: TextView

    /**
     * tips is only assigned when itemView is a ViewGroup, so bind needs one.
     */
    init {
        if (itemView is ViewGroup) {
            View.inflate(itemView.context, R.layout.group_chat_red_package_tips, itemView)
            tips = itemView.findViewById(R.id.redPackageTips)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val tipsContent = message.parseContent().tipsContent
        GlobalScope.launch(Dispatchers.Default) {
            // If applySpans takes more than 300 ms, the coroutine is cancelled and the text stays
            // unchanged.
            val ssb = withTimeout(300) {
                applySpans(tipsContent.content, tipsContent.highlights, actionResolver)
            }
            launch(Dispatchers.Main) {
                tips.text = ssb
                // Clickable spans respond to taps only with this movement method.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.createOwnerLifecycleJob(lifeOwner)
    }
}
