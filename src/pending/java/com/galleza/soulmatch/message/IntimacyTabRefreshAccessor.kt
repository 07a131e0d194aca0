/*
 * Wraps an IntimacyPage to read and write its refreshLayout through get and set; set may store
 * null.
 */
package com.galleza.soulmatch.message

import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class IntimacyTabRefreshAccessor(private val receiver: ConversationFragment.IntimacyPage) {
    fun get(): SmartRefreshLayout? = receiver.refreshLayout
    fun set(value: SmartRefreshLayout?) { receiver.refreshLayout = value }
}
