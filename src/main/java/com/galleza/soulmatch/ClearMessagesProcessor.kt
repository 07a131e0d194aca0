/*
 * Wipes every conversation and message record while holding the shared mutex, then returns a fresh
 * MessageDatabase carrying only the old model.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ClearMessagesProcessor(
    private val mutex: Mutex
) : BoxTask() {

    override suspend fun execute(state: MessageDatabase): MessageDatabase {
        mutex.withLock {
            state.conversationBox.removeAll()
            state.messageBox.removeAll()
        }
        return MessageDatabase(state.model)
    }
}
