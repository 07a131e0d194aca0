/*
 * ObjectBox entity for a family, holding profile, member limit and level, activity counters,
 * creator details, the current user's membership state and a ToMany list of FamilyMemberEntity.
 * The members relation is built with this entity as owner and the generated FamilyModelEntity_
 * metadata. It needs __boxStore, which the cursor sets, before it can load or save its targets.
 * equals covers the stats, status, membership flags and member lists but none of the creator
 * fields.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.FamilyBaseEntity
import com.galleza.soulmatch.haveSameElements

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Transient
import io.objectbox.relation.ToMany

@Entity
class FamilyModelEntity : FamilyBaseEntity() {
    var name: String = ""
    var portrait: String = ""
    var description: String = ""
    /**
     * Without server data, the member limit is 500 and the level is 1.
     */
    var mLimit: Int = 500
    var fLevel: Int = 1 // 家族等级

    // 家族统计信息
    var mCount: Int = 0 // 家族成员总数
    var vDay: Int = 0
    var vWeek: Int = 0
    var vTotal: Int = 0
    var rWeek: Int = 0
    var rTotal: Int = 0
    var flTotal: Int = 0
    var flCurrentLevelMax: Int = 0

    // 家族创建者
    var oUid: Int = 0
    var oName: String = ""
    var oPortrait: String = ""
    var oGender: Int = 0
    var oDyFrameUrl: String = ""
    var oStFrameUrl: String = ""
    var oBirth: String = ""

    // 家族成员信息
    var isMember = 0  // 是否是家族成员， 0否，1是
    var role = 0    // 成员身份信息
    var isSignIn = 0
    /**
     * A new relation is made for each instance, owned by this entity.
     */
    var members: ToMany<FamilyMemberEntity> = ToMany(this, FamilyModelEntity_.members)

    /**
     * The store this entity was read from or put into; the cursor sets it so that members can
     * load and save its targets (what ObjectBox's build plugin would add).
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    // 状态
    var status = 0

    /**
     * True only when the value is 1; 0 or any other value counts as not signed in.
     */
    fun isSignedIn() = isSignIn == 1
    /**
     * Like isSignedIn, only 1 counts as a member.
     */
    fun hasMembership() = isMember == 1

    /**
     * Only the family id is used, so family 12 gives "12".
     */
    override fun providerUnique(): String = "${familyId()}"

    /**
     * With a base hash of 5 and family id 9, the result is 5 * 31 + 9 = 164.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + familyId()

    /**
     * The member lists are compared with haveSameElements rather than ==. The oUid to oBirth
     * fields are left out, so two families that differ only in creator are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FamilyModelEntity) return false
        return other.familyId() == familyId()
                && other.name == name
                && other.portrait == portrait
                && other.description == description
                && other.mCount == mCount
                && other.vDay == vDay
                && other.vWeek == vWeek
                && other.vTotal == vTotal
                && other.rWeek == rWeek
                && other.rTotal == rTotal
                && other.mLimit == mLimit
                && other.fLevel == fLevel
                && other.flTotal == flTotal
                && other.flCurrentLevelMax == flCurrentLevelMax
                && other.members haveSameElements members
                && other.isMember == isMember
                && other.role == role
                && other.isSignIn == isSignIn
                && other.status == status
    }
}
