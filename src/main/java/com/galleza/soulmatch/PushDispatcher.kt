package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 * Hands each push to the listeners registered for its type. In [PushMode.CACHE] a push whose
 * type nobody listens to yet is kept, and handed to the first listener that registers for it;
 * otherwise it is dropped.
 */
class PushDispatcher private constructor() {
    private val listeners = HashMap<String, MutableList<PushListener>>()
    private val pending = HashMap<String, MutableList<PushModel>>()

    @Volatile
    private var mode: PushMode? = null

    fun setMode(mode: PushMode) {
        this.mode = mode
    }

    fun register(type: String, listener: PushListener) {
        val kept = synchronized(this) {
            listeners.getOrPut(type) { ArrayList() }.add(listener)
            pending.remove(type).orEmpty()
        }
        kept.forEach { listener.onPush(it) }
    }

    fun dispatch(model: PushModel) {
        val targets = synchronized(this) {
            val registered = listeners[model.type].orEmpty().toList()
            if (registered.isEmpty() && mode == PushMode.CACHE) {
                pending.getOrPut(model.type) { ArrayList() }.add(model)
            }
            registered
        }
        targets.forEach { it.onPush(model) }
    }

    companion object {
        private val instance = PushDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
