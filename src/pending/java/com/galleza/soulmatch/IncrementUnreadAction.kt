package com.galleza.soulmatch

import com.cynorex.message.entity.ConversationEntity

/**
 * Adds count to the unread count in the raw JSON only. The unread field is untouched, and the
 * result is always reported as changed.
 */
internal class IncrementUnreadAction(private val count: Int) : (ConversationEntity) -> Boolean {
    override fun invoke(conversationEntity: ConversationEntity): Boolean {
        conversationEntity.rawString.toConversationBean().apply {
            // Count is not checked, so a negative value lowers the total.
            unreadCount += count
        }.let {
            conversationEntity.rawString = it.toJsonString()
        }
        return true
    }
}
