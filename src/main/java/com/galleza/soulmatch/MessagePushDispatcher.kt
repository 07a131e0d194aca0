package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each private-message push that [MessagePushHandler] took to the listeners of messages
 * (ImCenter, which fetches the peer's new messages).
 */
class MessagePushDispatcher private constructor() {
    private val listeners = CopyOnWriteArrayList<PushListener>()

    fun register(listener: PushListener) {
        listeners.add(listener)
    }

    fun dispatch(model: PushModel) {
        listeners.forEach { it.onPush(model) }
    }

    companion object {
        private val instance = MessagePushDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
