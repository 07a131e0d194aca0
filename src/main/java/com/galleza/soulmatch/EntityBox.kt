package com.galleza.soulmatch

import io.objectbox.Box

/**
 * One ObjectBox box of a repository. Every action runs under the store's lock and does nothing
 * once the store is closed (it gives its [BoxAction.whenClosed] value).
 */
class EntityBox<T : UniqueEntity>(
    private val box: Box<T>,
    private val clazz: Class<T>,
    private val notifier: EntityNotifier<T>
) {
    fun <R> performAction(action: BoxAction<T, R>): R {
        synchronized(box.store) {
            if (box.store.isClosed) return action.whenClosed()
            return action.run(box, clazz, notifier)
        }
    }
}

/**
 * A read or write on one box.
 */
abstract class BoxAction<T : UniqueEntity, R> {
    abstract fun run(box: Box<T>, clazz: Class<T>, notifier: EntityNotifier<T>): R

    abstract fun whenClosed(): R
}

/**
 * Writes one entity: a blank unique key is filled from [UniqueEntity.providerUnique], the
 * timestamp is the time of the write, and the id the store gives is kept on the entity. Gives
 * the id, or -1 when the store is closed. Observers hear of the entity unless [notify] is false.
 */
class PutAction<T : UniqueEntity>(private val entity: T, private val notify: Boolean = true) : BoxAction<T, Long>() {
    override fun run(box: Box<T>, clazz: Class<T>, notifier: EntityNotifier<T>): Long {
        if (entity.unique.isBlank()) {
            entity.unique = entity.providerUnique()
        }
        entity.timestamp = System.currentTimeMillis()
        entity.id = box.put(entity)
        if (notify) notifier.publish(entity)
        return entity.id
    }

    override fun whenClosed(): Long = -1
}

/**
 * Writes a list of entities the way [PutAction] writes one, in one transaction.
 */
class PutAllAction<T : UniqueEntity>(private val entities: List<T>, private val notify: Boolean = true) : BoxAction<T, Boolean>() {
    override fun run(box: Box<T>, clazz: Class<T>, notifier: EntityNotifier<T>): Boolean {
        val now = System.currentTimeMillis()
        entities.forEach {
            if (it.unique.isBlank()) it.unique = it.providerUnique()
            it.timestamp = now
        }
        box.put(entities)
        if (notify) entities.forEach { notifier.publish(it) }
        return true
    }

    override fun whenClosed(): Boolean = false
}

/**
 * The stored entities whose key (see [EntityNotifier.keyOf]) is [key], all of them when key is 0
 * or less, narrowed to the unique key [uniqueId] when that is not blank.
 */
class QueryAction<T : UniqueEntity>(private val key: Int, private val uniqueId: String = "") : BoxAction<T, List<T>>() {
    override fun run(box: Box<T>, clazz: Class<T>, notifier: EntityNotifier<T>): List<T> {
        val query = box.query()
            .filter { (key <= 0 || notifier.keyOf(it) == key) && (uniqueId.isBlank() || it.unique == uniqueId) }
            .build()
        try {
            return query.find()
        } finally {
            query.close()
        }
    }

    override fun whenClosed(): List<T> = emptyList()
}

/**
 * Removes the stored entities that [QueryAction] with the same key and unique key finds; with
 * neither a key nor a unique key nothing is removed. Observers hear of each removed entity unless
 * [notify] is false. Gives the number removed.
 */
class DeleteAction<T : UniqueEntity>(
    private val key: Int,
    private val uniqueId: String = "",
    private val notify: Boolean = true
) : BoxAction<T, Int>() {
    override fun run(box: Box<T>, clazz: Class<T>, notifier: EntityNotifier<T>): Int {
        if (key <= 0 && uniqueId.isBlank()) return 0
        val found = QueryAction<T>(key, uniqueId).run(box, clazz, notifier)
        box.remove(found)
        if (notify) found.forEach { notifier.publish(it) }
        return found.size
    }

    override fun whenClosed(): Int = 0
}

/**
 * One entity per unique key: the first of each.
 */
fun <T : UniqueEntity> List<T>.applyUniqueFilter(): List<T> = distinctBy { it.unique }

/**
 * The entities whose unique key is [uniqueId]; a blank key keeps them all.
 */
fun <T : UniqueEntity> List<T>.filterByUnique(uniqueId: String): List<T> =
    if (uniqueId.isBlank()) this else filter { it.unique == uniqueId }
