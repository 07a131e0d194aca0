/*
 * Reads and writes the given IntimacyPage's refreshLayout directly through get and set, accepting
 * null.
 */
package com.galleza.soulmatch.message

import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class IntimacyTabRefreshSilentAccessor(private val receiver: ConversationFragment.IntimacyPage) {
    fun get(): SmartRefreshLayout? = receiver.refreshLayout
    fun set(value: SmartRefreshLayout?) { receiver.refreshLayout = value }
}
