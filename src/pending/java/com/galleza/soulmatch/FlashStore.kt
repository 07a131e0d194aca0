/*
 * Holds pending flashes that subclasses look up and remove. broadcast publishes a found flash
 * through notifier, whose stream observeFlashes exposes.
 */
package com.galleza.soulmatch

import rx.Observable

/**
 * Store flashes waiting for user to consume.
 */
abstract class FlashStore<T : Flash>(val notifier: FlashNotifier<T>) :
    BaseStore<T>() {

    open fun observeFlashes(): Observable<T> = notifier.observe()

    abstract fun findFlash(uid: Int = 0, uniqueId: String = ""): T?

    abstract fun removeFlash(uid: Int = 0, roomId: String = "")

    open fun broadcast(uid: Int, uniqueId: String = "") {
        // Nothing is published when findFlash returns null.
        findFlash(uid, uniqueId)?.let(notifier::publish)
    }

    open fun getPendingFlashes(uid: Int): List<T> = listOf()

    open fun reportError(uid: Int, serverId: Int, error: String) {
        AppLog.debug("$this.error():uid = $uid, state = $serverId, error = $error")
    }
}
