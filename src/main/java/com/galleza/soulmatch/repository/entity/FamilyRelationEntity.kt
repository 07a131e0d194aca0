/*
 * ObjectBox entity linking a uid to a family with signin and status values, all three writable
 * only inside the class. providerUnique gives "familyId:uid", and equals compares the family id
 * and all three values.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.FamilyBaseEntity

import io.objectbox.annotation.Entity

@Entity
class FamilyRelationEntity : FamilyBaseEntity() {
    var uid: Int = 0
        private set
    var signin: Int = 0
        private set
    var status: Int = 0
        private set

    override fun providerUnique(): String = "${familyId()}:$uid"

    /**
     * Base hash times 31 plus uid, the same scheme FamilyMemberEntity uses.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + uid

    override fun equals(other: Any?): Boolean {
        if (other !is FamilyRelationEntity) return false
        return other.familyId() == familyId()
                && other.uid == uid
                && other.status == status
                && other.signin == signin
    }
}
