package com.galleza.soulmatch.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.ConversationManager
import com.galleza.soulmatch.IntimacyService
import com.galleza.soulmatch.RequestConfig
import com.galleza.soulmatch.ViewStateHolder
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RefreshIntimacyListJob(private val fragment: ConversationFragment,
                             private val refreshLayout: ViewStateHolder,
                             private val emptyView: SoulMatchListEmptyView) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The fetch yields null on error or when the response has no financialInfo or list;
        // otherwise it maps each user id to a string for conversation lookup.
        val api = ApiRequester.fetch(IntimacyService::class.java,
            request = { createIntimacyUserRequest() },
            transformer = { response ->
            response.financialInfo?.list?.map { it.userId.toString() }
        },
            onError = { null },
            configClass = RequestConfig::class.java)

        refreshLayout.setState(0)
        // Ids with no local conversation are dropped, and a failed fetch becomes an empty list,
        // which shows the empty view.
        val newList = api?.mapNotNull { userId ->
            ConversationManager.instance.getConversation(userId)
        } ?: emptyList()
        scope.launch(Dispatchers.Main) {
            if (newList.isEmpty()) emptyView.visibility = View.VISIBLE
            else emptyView.visibility = View.INVISIBLE
            fragment.intimacyAdapter.submitList(newList)

            // After the 250 ms wait the fragment may have lost its view, so that is checked before
            // touching the list.
            delay(250)
            if (fragment.view == null || fragment.isDetached) return@launch
            val itemCount = fragment.intimacyAdapter.itemCount
            val scrollState = fragment.intimacyRecyclerView?.scrollState
            // Jump to the top only when there are items and the list is idle, so a scroll in
            // progress is not interrupted.
            if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                fragment.intimacyRecyclerView?.scrollToPosition(0)
            }
        }
    }

}
