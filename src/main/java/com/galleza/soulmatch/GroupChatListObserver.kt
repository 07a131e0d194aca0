/*
 * Observes the group chat message list and submits each new list to the activity's adapter. After
 * a 500 ms pause, it scrolls to the newest item if a message was just sent, the screen is
 * initializing, or the list was already at the bottom before the update. The sent and initialized
 * flags are cleared once they cause this scroll.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatListObserver(private val activity: GroupChatActivity) : Observer<List<GroupChatBean>> {

    override fun onChanged(chatList: List<GroupChatBean>) {
        updateMessages(chatList)
    }

    fun updateMessages(chatList: List<GroupChatBean>) {

        // The list stacks from the end only when it holds more than 10 items. For example, 11
        // items gives true and 10 gives false.
        activity.layoutManager.stackFromEnd = chatList.size > 10
        /*处理批量消息时,记录刷新前列表是否已在底部*/
        val countBefore = activity.getAdapter().itemCount
        val lastPosition = activity.layoutManager.findLastVisibleItemPosition()
        // This must be read before submitList changes the count. For example, 20 items with item
        // 19 last visible gives true, and an empty adapter gives false.
        val hasScrollToBottom = countBefore > 0 && lastPosition == countBefore - 1
        activity.getAdapter().submitList(chatList)

        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            // The delayed check stops if the screen is closing during the wait.
            if (activity.isFinishing || activity.isDestroyed) return@launch

            if (activity.viewModel.messageStrategy?.sentMessage == true || activity.isInitialized || hasScrollToBottom) {
                activity.viewModel.messageStrategy?.sentMessage = false
                activity.isInitialized = false
                val countAfter = activity.getAdapter().itemCount
                /*用户未在滑动列表时,平滑滚动到最新一条*/
                var scrollState: Int = activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
                // The scroll happens only when the list is non-empty and the user is not dragging
                // or flinging it.
                if (countAfter > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent).smoothScrollToPosition(countAfter - 1)
                }
            }

        }


    }

}
