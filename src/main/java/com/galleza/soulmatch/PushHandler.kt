package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 * Handles the pushes of the given types: [register] hands it to [PushDispatcher] for each of them,
 * and every push of those types goes to [deliver], which answers whether it was handled.
 */
abstract class PushHandler(private vararg val types: String) : PushListener {

    abstract fun deliver(model: PushModel): Boolean

    override fun handleMessage(data: Any?) {
        (data as? PushModel)?.let { deliver(it) }
    }

    fun register() {
        types.forEach { PushDispatcher.getInstance().register(it, this) }
    }
}

/** A handler of a pass-through push [type] and of the pushes whose types are in [subTypes]. */
abstract class PassThroughPushHandler(type: String, subTypes: Array<String>) : PushHandler(type, *subTypes)
