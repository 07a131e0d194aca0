/*
 * Removes a conversation, found by key, with all its messages, holding the shared mutex for both
 * removals; an unknown key is only logged and the same state is returned.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DeleteConversationTask(private val conversationKey: String, private val mutex: Mutex) :
    BoxTask() {

    override suspend fun execute(state: MessageDatabase): MessageDatabase {
        return removeConversation(state)
    }

    suspend fun removeConversation(state: MessageDatabase): MessageDatabase {
        val conversation = state.queryConversation(conversationKey)
        if (conversation == null) {
            AppLog.error("ImRepo can not find conversation when remove conversation")
            return state
        }
        mutex.withLock {
            state.conversationBox.remove(conversation)
            state.messageBox.remove(conversation.messages)
        }
        // After a removal the result is a fresh MessageDatabase over the same model.
        return MessageDatabase(state.model)
    }
}
