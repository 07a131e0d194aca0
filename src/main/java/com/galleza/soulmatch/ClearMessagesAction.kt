/*
 * Deletes every message attached to one conversation from the message box while holding a shared
 * mutex, then returns a new MessageDatabase built from the same model.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ClearMessagesAction(
    private val conversationKey: String,
    private val mutex: Mutex
) : BoxTask() {

    override suspend fun execute(state: MessageDatabase): MessageDatabase = clearMessages(state)

    suspend fun clearMessages(state: MessageDatabase): MessageDatabase {
        val conversationEntity = state.queryConversation(conversationKey)
        // A missing conversation is logged and the incoming state is returned as is, with nothing
        // removed.
        if (conversationEntity == null) {
            AppLog.error("ImRepo can not find conversation when clear message")
            return state
        }
        mutex.withLock {
            with(state) {
                messageBox.remove(conversationEntity.messages)
            }
        }
        return MessageDatabase(state.model)
    }
}
