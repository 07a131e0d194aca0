package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.FamilyMemberEntity

class FamilyMemberRepository(private val parent: DatabaseProvider) : EntityRepository<FamilyMemberEntity>(FamilyMemberStore()) {
    /**
     * Lazy, so boxStore is first touched on the first query or removal.
     */
    private val query: BoxAccessor<FamilyMemberEntity> by lazy {
        BoxAccessor(parent.boxStore.boxFor(FamilyMemberEntity::class.java), FamilyMemberEntity::class.java, entityStore)
    }

    override fun findFlash(familyId: Int, uniqueId: String): FamilyMemberEntity?
            = findFamilyMember(familyId, uniqueId)


    override fun removeFlash(familyId: Int, uniqueId: String) {
        query.performAction(RemoveRequest(familyId, uniqueId))
    }

    /**
     * Results are grouped by familyId as a string; this returns the first match or null when there
     * is none.
     */
    fun findFamilyMember(familyId: Int, uniqueId: String): FamilyMemberEntity? = query.performQuery(
            FindRequest(familyId, uniqueId)
    ).resultsFor(familyId.toString()).firstOrNull()

    class FamilyMemberStore: EntityStore<FamilyMemberEntity>()
}
