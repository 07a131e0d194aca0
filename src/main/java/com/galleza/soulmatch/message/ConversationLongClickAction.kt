/*
 * Long-click handler that opens the adapter's context menu for a conversation row.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.bean.ConversationBean

/**
 * 会话条目回调。
 */
internal class ConversationLongClickAction(
    private val adapter: ConversationFragment.ConversationAdapter,
) : (ConversationBean?, Int) -> Unit {
    override fun invoke(bean: ConversationBean?, position: Int) {
        // Ignores null beans and positions outside 0 until itemCount, e.g. position 5 when there
        // are 5 items.
        if (bean != null && position in 0 until adapter.itemCount) {
            adapter.openContextMenu(bean, position)
        }
    }
}
