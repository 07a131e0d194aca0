package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ClearMessagesAction(
    private val conversationKey: String,
    private val mutex: Mutex
) : RepoAction() {

    override suspend fun process(state: RepoState): RepoState = clearMessages(state as ImRepoState)

    suspend fun clearMessages(state: ImRepoState): ImRepoState {
        // If the conversation is missing, the input state is returned unchanged.
        val conversationEntity = queryConversation(state, conversationKey)
        if (conversationEntity == null) {
            RepoLog.error("ImRepo can not find conversation when clear message")
            return state
        }
        mutex.withLock {
            with(state) {
                messageBox.remove(conversationEntity.messages)
            }
        }
        // Returns a new state over the same store rather than the input instance.
        return ImRepoState(state.boxStore)
    }
}
