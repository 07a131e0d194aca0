package com.galleza.soulmatch

import rx.Observable

/**
 * A repository of one kind of entity, keyed by user id or family id. Subclasses find and remove
 * the stored entities; observers watch the entities of one key through [observe], which first
 * gives what is stored and then each change.
 */
abstract class EntityRepository<T : UniqueEntity>(val notifier: EntityNotifier<T>) {

    abstract fun findFlash(uid: Int, uniqueId: String = ""): T?

    abstract fun removeFlash(uid: Int, uniqueId: String = "")

    /**
     * The stored entities of [uid].
     */
    open fun getPendingFlashes(uid: Int): List<T> = listOfNotNull(findFlash(uid))

    /**
     * Called when [broadcastWithDefaults] finds nothing stored for uid; by default nothing is
     * published.
     */
    open fun publishEmpty(uid: Int, uniqueId: String) {}

    /**
     * Publishes the stored entities of uid again (after a change of state that observers must
     * see), or [publishEmpty] when there are none.
     */
    fun broadcastWithDefaults(uid: Int, uniqueId: String = "") {
        val stored = getPendingFlashes(uid).filterByUnique(uniqueId)
        if (stored.isEmpty()) publishEmpty(uid, uniqueId) else stored.forEach { notifier.publish(it) }
    }

    fun observe(uid: Int): Observable<T> =
        Observable.defer { Observable.from(getPendingFlashes(uid)) }.concatWith(notifier.observe(uid))
}
