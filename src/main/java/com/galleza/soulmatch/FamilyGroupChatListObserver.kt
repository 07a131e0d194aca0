/*
 * Observes the chat message list and submits it to the activity's adapter. Half a second later, it
 * scrolls to the newest item if a message was just sent, the list is at the bottom, or it was at
 * the bottom before the update.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FamilyGroupChatListObserver<T>(private val activity: FamilyGroupChatActivity) : Observer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T) {
        updateMessages(t as List<GroupChatBean>)
    }

    fun updateMessages(timeSortedList: List<GroupChatBean>) {
        // 设置是否从底部开始显示
        // Determine if should stack from end
        activity.layoutManager.stackFromEnd = timeSortedList.size > 10

        val itemCount = activity.adapter.itemCount
        val lastVisibleItemPosition = activity.layoutManager.findLastVisibleItemPosition()

        // 是否原本定位到最底下
        val isEnd = itemCount > 0 && lastVisibleItemPosition == itemCount - 1
        activity.adapter.submitList(timeSortedList)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            //如果此时activity已经被干掉，或者即将被干掉，则什么事情都不需要做
            if (activity.isFinishing || activity.isDestroyed) {
                return@launch
            }
            // The sent flag is cleared here, so only one later update treats the list as freshly
            // sent.
            if (activity.viewModel.messageStrategy?.sentMessage == true || activity.isListAtBottom() || isEnd) {
                activity.viewModel.messageStrategy?.sentMessage = false
                activity.isInitialLoad = false
                val itemCount = activity.adapter.itemCount
                val currentVisibleItemPosition = activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
                // 刷新列表滚动到最底下
                if (itemCount > 0 && currentVisibleItemPosition == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent).smoothScrollToPosition(itemCount - 1)
                }
            }
        }
    }
}
