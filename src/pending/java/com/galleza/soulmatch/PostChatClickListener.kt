/*
 * Opens the chat screen for a timeline post's peer on click and, on tab 0 only, reports the chat
 * in the background. The main-thread coroutine's job goes to createOwnerLifecycleJob with the
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class PostChatClickListener(private val owner: TimelineFragment.TimelineAdapter.PostViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ImageUtil.isDoubleClick(it)) return
        val ownerLifecycleJob = GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.ActivityLauncher(it.context, owner.positionOf()).start()
            // The tab is checked when the coroutine runs, after the screen has started; other tabs
            // open the chat without reporting.
            if (owner.adapter.fragment.currentTabOf() == 0) {
                // 上报点击
                GlobalScope.launch(Dispatchers.IO) {
                    // Exceptions from building the peer JSON or from reporting are caught here, so
                    // they never reach the chat screen that has already started.
                    try {
                        val buildPeerJson = owner.positionOf().buildPeerJson()
                        PostChatReporter.reportChat(
                            "momentsRec",
                            owner.post.post.postId,
                            owner.adapterPosition,
                            buildPeerJson,
                            owner.post.token,
                            owner.post.expr
                        )
                    } catch (e: Exception) {
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                    }
                }
            }
        }
        createOwnerLifecycleJob(ownerLifecycleJob, it)
    }
}
