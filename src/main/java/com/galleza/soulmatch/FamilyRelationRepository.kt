/*
 * Looks up and deletes family relation entities by family id and unique key. It reads from the
 * parent FamilyRepository's BoxStore. Every call goes through one lazily built EntityBox that
 * shares this repository's notifier.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.FamilyRelationEntity

class FamilyRelationRepository(val parent: FamilyRepository) : EntityRepository<FamilyRelationEntity>(EmptyRelationStore()) {

    /**
     * Built on first use, so the parent's lazily opened boxStore is touched only when a relation
     * is first queried or removed.
     */
    private val relationBox: EntityBox<FamilyRelationEntity> by lazy {
        EntityBox(
            parent.boxStore.boxFor(FamilyRelationEntity::class.java),
            FamilyRelationEntity::class.java,
            notifier
        )
    }

    override fun findFlash(uid: Int, uniqueId: String): FamilyRelationEntity? {
        return findRelation(uid, uniqueId)
    }

    /**
     * Returns the first entity left after the query and the unique-key filter, or null when
     * nothing is left.
     */
    fun findRelation(fid: Int, uniqueKey: String): FamilyRelationEntity? {
        // Narrowed to the unique key, whereas findModel narrows to the family id as a string.
        return relationBox.performAction(QueryAction<FamilyRelationEntity>(fid, uniqueKey)).filterByUnique(uniqueKey).firstOrNull()
    }

    override fun removeFlash(uid: Int, uniqueId: String) {
        relationBox.performAction(DeleteAction<FamilyRelationEntity>(uid, uniqueId))
    }

    class EmptyRelationStore : EntityNotifier<FamilyRelationEntity>()
}
