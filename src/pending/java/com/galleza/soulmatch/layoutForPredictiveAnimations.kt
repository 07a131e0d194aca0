package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class layoutForPredictiveAnimations(private val messageVersionId: Long, private val mutex: Mutex) :
    recycleChildren() {

    /**
     * A missing message returns the same state. Otherwise the message is removed under the shared
     * mutex and a new state wraps the same store.
     */
    override suspend fun processState(state: recycleByLayoutState): recycleByLayoutState {
        val message = queryMessage(state, messageVersionId)
        if (message == null) {
            GLog.error("ImRepo can not find message when remove message")
            return state
        }
        mutex.withLock {
            getMessageBox(state).remove(message)
        }
        return recycleByLayoutState(state.store)
    }

}
