package com.galleza.soulmatch

import rx.Observable
import rx.subjects.PublishSubject

/**
 * Tells the observers of one kind of entity that an entity changed. Each write of a repository
 * publishes the entity written; an observer watches the entities of one key: the user id of a
 * user's entities, the family id of a family's.
 */
open class EntityNotifier<T : UniqueEntity> {
    private val subject = PublishSubject.create<T>().toSerialized()

    fun publish(entity: T) {
        subject.onNext(entity)
    }

    fun notifyChanged(entity: T) = publish(entity)

    /**
     * The entities published from now on whose key is [key].
     */
    fun observe(key: Int): Observable<T> = subject.filter { keyOf(it) == key }

    open fun keyOf(entity: T): Int = when (entity) {
        is BaseEntity2 -> entity.uid
        is FamilyBaseEntity -> entity.fid
        else -> 0
    }
}
