/*
 * Removes one message, found by its version id, under the shared mutex; an unknown id is only
 * logged and the unchanged state comes back, otherwise a fresh MessageDatabase over the same
 * model.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DeleteMessageTask(private val messageVersionId: Long, private val mutex: Mutex) :
    BoxTask() {

    override suspend fun execute(state: MessageDatabase): MessageDatabase {
        val message = state.queryMessage(messageVersionId)
        if (message == null) {
            AppLog.error("ImRepo can not find message when remove message")
            return state
        }
        mutex.withLock {
            state.messageBox.remove(message)
        }
        return MessageDatabase(state.model)
    }

}
