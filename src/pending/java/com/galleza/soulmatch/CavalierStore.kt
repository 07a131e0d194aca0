/*
 * Keeps UserCavalierEntity records in an ObjectBox box that is opened lazily from the parent's
 * store, and serves them through the EntityStore flash hooks. Changes are announced through a
 * CavalierBoxHolder subject that the box also receives. reportError marks the records in a given
 * state with the error and publishes one of them.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserCavalierEntity

internal class CavalierStore(
    val parent: Owner
) : Stores.EntityStore(CavalierBoxHolder()) {

    private val cavalierBox by lazy {
        EntityBox(
            parent.objectbox.boxFor(UserCavalierEntity::class.java),
            UserCavalierEntity::class.java,
            subject
        )
    }

    override fun findFlash(onlinePage: Int, offlinePage: String): StoreEntity? {
        return findFirstCavalier(onlinePage, offlinePage)
    }

    override fun removeFlash(onlinePage: Int, uniqueId: String) {
        cavalierBox.remove(
            RemoveSpec(onlinePage, uniqueId)
        )
    }

    override fun getPendingFlashes(stateSuccess: Int): List<UserCavalierEntity> {
        return cavalierBox.query(QuerySpec(stateSuccess)).applyUniqueFilter()
    }

    override fun reportError(state: Int, errorRefresh: Int, error: String) {
        super.reportError(state, errorRefresh, error)
        // Records currently in the given state are stamped with errorRefresh and the message. Only
        // the first is published, and nothing is published when none match.
        getPendingFlashes(state).takeIf { it.isNotEmpty() }?.let {
            it.forEach { cavalier ->
                cavalier._state = errorRefresh
                cavalier._error = error
            }
            subject.publish(it.first())
        }
    }

    fun replaceCavaliers(
        stateSuccess: Int,
        cavaliers: List<UserCavalierEntity>
    ) {
        // Reuse the stored ids so matching entries are overwritten instead of duplicated
        getPendingFlashes(stateSuccess).forEach { pendingCavalier ->
            cavaliers.firstOrNull { it.targetId == pendingCavalier.targetId }?.apply {
                // Matching is by targetId. If two incoming entries share a targetId, only the
                // first receives the stored id, and unmatched entries keep their own id.
                id = pendingCavalier.id
            }
        }
        cavalierBox.replaceAll(ReplaceSpec(cavaliers))
    }

    fun findFirstCavalier(
        onlinePage: Int,
        uniqueId: String
    ): UserCavalierEntity? {
        return cavalierBox.query(
            QuerySpec(onlinePage, uniqueId)
        ).find(uniqueId).firstOrNull()
    }

    class CavalierBoxHolder : EntitySubject<UserCavalierEntity>()

}
