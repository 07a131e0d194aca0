/*
 * Wraps a MessageListPage to read and write its refreshLayout through get and set; set may store
 * null.
 */
package com.galleza.soulmatch.message

import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class MessageTabRefreshAccessor(private val receiver: ConversationFragment.MessageListPage) {
    fun get(): SmartRefreshLayout? = receiver.refreshLayout
    fun set(value: SmartRefreshLayout?) { receiver.refreshLayout = value }
}
