package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 * Handles the pushes of the given types (the first is its own, the others its aliases): [register]
 * hands it to [PushDispatcher] for each of them, and every push of those types goes down its route
 * chain ([PushRouteChain.routeToNext]) to [deliver], which answers whether it was handled; the
 * pushes it took are posted to [observeModels] of its type.
 */
abstract class PushHandler(private vararg val types: String) :
    PushRouteChain(types.first(), types.drop(1).toTypedArray()), PushListener {

    abstract override fun deliver(model: PushModel): Boolean

    override fun onPush(data: Any?) {
        (data as? PushModel)?.let { routeToNext(it) }
    }

    fun register() {
        types.forEach { PushDispatcher.getInstance().register(it, this) }
    }
}

/** A handler of a pass-through push [type] and of the pushes whose types are in [subTypes]. */
abstract class PassThroughPushHandler(type: String, subTypes: Array<String>) : PushHandler(type, *subTypes)
