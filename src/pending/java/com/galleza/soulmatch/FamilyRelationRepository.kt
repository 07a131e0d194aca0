package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.FamilyRelationEntity

class FamilyRelationRepository(val parent: FamilyRepository) : RepositoryBase<FamilyRelationEntity>(EmptyRelationStore()) {

    /**
     * Shares the parent's BoxStore, so relations live in the same per-user database.
     */
    private val relationBox: EntityBox<FamilyRelationEntity> by lazy {
        EntityBox(
            parent.boxStore.boxFor(FamilyRelationEntity::class.java),
            FamilyRelationEntity::class.java,
            store
        )
    }

    override fun findEntity(uid: Int, unique: String): BaseEntity? {
        return findRelation(uid, unique)
    }

    fun findRelation(fid: Int, uniqueKey: String): FamilyRelationEntity? {
        // Results are read under the unique key, whereas findModel reads them under the uid
        // string.
        return relationBox.performAction(FindAction(fid, uniqueKey)).resultsFor(uniqueKey).firstOrNull()
    }

    override fun removeEntity(uid: Int, unique: String) {
        relationBox.performAction(RemoveAction<FamilyRelationEntity>(uid, unique))
    }

    class EmptyRelationStore : EntityStore<FamilyRelationEntity>()
}
