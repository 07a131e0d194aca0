package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ClearMessagesProcessor(
    private val mutex: Mutex
) : MessageStateProcessor() {

    /**
     * Empties both boxes while holding the mutex, then returns a fresh state that keeps only id.
     */
    override suspend fun process(state: MessageStoreState): MessageStoreState {
        mutex.withLock {
            state.conversationBox.removeAll()
            state.messageBox.removeAll()
        }
        return MessageStoreState(state.id)
    }
}
