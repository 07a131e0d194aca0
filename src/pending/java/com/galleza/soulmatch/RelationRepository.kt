/*
 * Stores user relation entities in an ObjectBox box borrowed from the parent UserRepository and
 * serves them as the flash source of a SubscriptionPools. Saving merges id-less entities into a
 * stored relation with the same target. Queries are narrowed by applyUniqueFilter. Error reports
 * update the matching stored relation and publish it to the store's observers. The box is built
 * lazily on first use, so the parent's objectBox must be ready by then.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserRelationEntity
import io.objectbox.BoxStore

class RelationRepository constructor(private val parent: UserRepository) :
    SubscriptionPools<UserRelationEntity>(RelationStore()) {

    class RelationStore : BaseStore<UserRelationEntity>()

    val objectBox: BoxStore
        get() = parent.objectBox

    private val relationBox by lazy {
        EntityBox<UserRelationEntity>(
            objectBox.boxFor(
                UserRelationEntity::class.java
            ), UserRelationEntity::class.java, observeStore()
        )
    }

    val repositoryId: Int
        get() = parent.uid

    /**
     * The lookup calls getPendingFlashes(entity.uid), so entity.uid acts as the login uid. The
     * first match by targetId takes the new relation and greet values. Otherwise the entity itself
     * is saved.
     */
    fun saveRelation(entity: UserRelationEntity) {
        // An entity without id is merged into a stored relation for the same target
        val relation = if (entity.id <= 0L) {
            getPendingFlashes(entity.uid).firstOrNull { it.targetId == entity.targetId }?.also {
                it.targetId = entity.targetId
                it.relation = entity.relation
                it.greet = entity.greet
            } ?: entity
        } else {
            entity
        }
        relationBox.performAction(SaveAction(relation.apply {
            // A blank relation is stored as the text "null", and unique is recomputed from
            // providerUnique() before every save.
            if (this.relation.isBlank()) {
                this.relation = "null"
            }
            unique = relation.providerUnique()
        }))
    }

    /**
     * Queries by login uid and unique id, then filters again by uniqueId. Returns null when
     * nothing matches.
     */
    fun findFirstRelation(loginUid: Int, uniqueId: String): UserRelationEntity? {
        return relationBox.performAction(QueryAction<UserRelationEntity>(loginUid, uniqueId))
            .applyUniqueFilter(uniqueId).firstOrNull()
    }

    override fun findFlash(loginUid: Int, unique: String): UserRelationEntity? {
        return findFirstRelation(loginUid, unique)
    }

    override fun removeFlash(loginUid: Int, unique: String) {
        relationBox.performAction(RemoveAction<UserRelationEntity>(loginUid, unique))
    }

    override fun getPendingFlashes(loginUid: Int): List<UserRelationEntity> {
        return relationBox.performAction(QueryAction<UserRelationEntity>(loginUid))
            .applyUniqueFilter()
    }

    /**
     * After the base handling, the first pending relation under the parent's uid whose targetId
     * equals uid gets the new state and error and is republished. No SaveAction runs here.
     */
    override fun reportError(uid: Int, state: Int, error: String) {
        super.reportError(uid, state, error)
        getPendingFlashes(parent.uid).firstOrNull { it.targetId == uid }?.also {
            it._state = state
            it._error = error
        }?.also {
            observeStore().publish(it)
        }
    }
}
