/*
 * Looks up and deletes family-member records by family id and unique key. It does this by running
 * QueryAction and DeleteAction against an EntityBox that wraps the parent's boxStore. findFlash
 * delegates to findFamilyMember, which keeps only the first match.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.FamilyMemberEntity

class FamilyMemberRepository(private val parent: FamilyRepository) : EntityRepository<FamilyMemberEntity>(FamilyMemberStore()) {
    /**
     * Lazy, so the parent's boxStore is read only when the first query or delete runs, not during
     * construction.
     */
    private val query: EntityBox<FamilyMemberEntity> by lazy {
        EntityBox(parent.boxStore.boxFor(FamilyMemberEntity::class.java), FamilyMemberEntity::class.java, notifier)
    }

    override fun findFlash(familyId: Int, uniqueId: String): FamilyMemberEntity?
            = findFamilyMember(familyId, uniqueId)


    override fun removeFlash(familyId: Int, uniqueId: String) {
        query.performAction(DeleteAction<FamilyMemberEntity>(familyId, uniqueId))
    }

    /**
     * The first stored member of the family with this unique key, or null when there is none.
     */
    fun findFamilyMember(familyId: Int, uniqueId: String): FamilyMemberEntity? = query.performAction(
            QueryAction<FamilyMemberEntity>(familyId, uniqueId)
    ).firstOrNull()

    class FamilyMemberStore: EntityNotifier<FamilyMemberEntity>()
}
