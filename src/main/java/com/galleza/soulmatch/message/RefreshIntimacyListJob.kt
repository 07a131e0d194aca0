/*
 * Reloads the intimacy contact list for ConversationFragment. invoke fetches page 1 of contacts,
 * maps each user's uid to an ImCenter conversation and ends the pull-to-refresh animation. It then
 * switches to the main dispatcher on the given scope to toggle the empty view, submit the list to
 * fragment.contactUs and, after a short wait, scroll the intimacy recycler back to the top.
 */
package com.galleza.soulmatch.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.UserIntimacyApi
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RefreshIntimacyListJob(private val fragment: ConversationFragment,
                             private val refreshLayout: RefreshLayout,
                             private val emptyView: SoulMatchListEmptyView) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A thrown exception or missing data or list yields null, which later becomes an empty
        // list, so a failed request shows the empty view.
        val api = try {
            ApiRequester.service(UserIntimacyApi::class.java).getIntimacyContactList(1)
                .data?.list?.map { it.user.uid.toString() }
        } catch (e: Exception) {
            null
        }

        // The refresh animation is finished whether or not the request succeeded.
        refreshLayout.finishRefresh(0)
        // Users with no existing conversation are dropped by mapNotNull.
        val newList = api?.mapNotNull { userId ->
            ImCenter.getConversation(userId)
        } ?: emptyList()
        scope.launch(Dispatchers.Main) {
            if (newList.isEmpty()) emptyView.visibility = View.VISIBLE
            else emptyView.visibility = View.INVISIBLE
            fragment.contactUs.submitList(newList)

            // The coroutine waits 250 ms before it reads the item count and scroll state.
            delay(250)
            // The fragment may lose its view or detach during the delay, so the coroutine stops
            // before touching the recycler.
            if (fragment.view == null || fragment.isDetached) return@launch
            val itemCount = fragment.contactUs.itemCount
            val scrollState = fragment.findIntimacyRecycler()?.scrollState
            // The list scrolls to the top only when it has items and is not mid-scroll, so an
            // ongoing drag or fling is not interrupted.
            if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                fragment.findIntimacyRecycler()?.scrollToPosition(0)
            }
        }
    }

}
