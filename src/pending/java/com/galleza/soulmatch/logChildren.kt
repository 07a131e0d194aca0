package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class logChildren(private val conversationKey: String, private val mutex: Mutex) :
    recycleChildren() {

    override suspend fun processState(state: recycleByLayoutState): recycleByLayoutState {
        return removeConversation(state)
    }

    suspend fun removeConversation(state: recycleByLayoutState): recycleByLayoutState {
        val conversation = queryConversation(state, conversationKey)
        // An unknown key leaves the state unchanged.
        if (conversation == null) {
            GLog.error("ImRepo can not find conversation when remove conversation")
            return state
        }
        // The conversation and its messages are removed under one lock, so other holders of this
        // mutex never see one without the other.
        mutex.withLock {
            getConversationBox(state).remove(conversation)
            getMessageBox(state).remove(conversation.messages)
        }
        return recycleByLayoutState(state.store)
    }
}
