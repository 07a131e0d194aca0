/*
 * Observes conversation lists and handles each non-null one in three steps. It refreshes the
 * intimacy page if the message pager is on page 1, shows the empty view when the list is empty,
 * and submits the list to the fragment's adapter with a blank ConversationEntity at index 0. Half
 * a second later, a lifecycle-scope coroutine compares adapter counts. It scrolls to the top only
 * if the count changed and the recycler is idle.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.formatLogMessage

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationFragmentConnectSuccess(
        val fragment: ConversationFragment,
        private val emptyView: SoulMatchListEmptyView
) : Observer<List<ConversationEntity>?> {

    override fun onChanged(result: List<ConversationEntity>?) {
        result?.let {
            if (fragment.requireView().findViewById<SafeViewPager>(R.id.messageViewPager).currentItem == 1) {
                (fragment.tabPages[1] as? ConversationFragment.IntimacyPage)?.refresh()
            }
            // Judged on the incoming list, because the adapter always holds the extra blank entry.
            emptyView.visibility =
                    if (it.isEmpty()) View.VISIBLE else View.INVISIBLE
            AppLog.debug(formatLogMessage("wrapper conversation size: ${it.size}"))
            // Taken before submitting so the delayed check can see whether the count changed.
            val preCount = fragment.conversationAdapter.itemCount
            // Insert an empty entry at the top of the list
            fragment.conversationAdapter.submitList(it.toMutableList().also { list ->
                list.add(0, ConversationEntity())
            })
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                // The fragment's view may be gone after the 500 ms wait.
                if (fragment.view == null || fragment.isDetached) {
                    return@launch
                }
                val curCount = fragment.conversationAdapter.itemCount
                if (preCount != curCount) {
                    val state = fragment.getMessageRecycler()?.scrollState
                    AppLog.debug(formatLogMessage("scroll after refresh: $curCount, $state"))
                    if (curCount > 0
                            && state != null && state == RecyclerView.SCROLL_STATE_IDLE) {
                        fragment.getMessageRecycler()?.scrollToPosition(0)
                    }
                }
            }
        }
    }
}
