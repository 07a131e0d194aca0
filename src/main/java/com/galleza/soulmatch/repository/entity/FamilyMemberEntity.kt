/*
 * ObjectBox entity for one member of a family, holding profile, frame, contribution and role
 * values tied to a family id and uid. providerUnique joins those two keys. hashCode uses only the
 * base hash and uid, while equals checks every field, so any edited value makes two copies of the
 * same member unequal.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.FamilyBaseEntity

import io.objectbox.annotation.Entity

@Entity
class FamilyMemberEntity : FamilyBaseEntity() {
    var uid: Int = 0
    var nick: String = ""
    var gender: Int = 0
    var portrait: String = ""
    var dyFrameUrl: String = ""
    var stFrameUrl: String = ""
    var birth: String = ""
    var authentication: Int = 0
    var contribution: Int = 0
    var isCreator: Int = 0
    /**
     * Defaults to 127, not 0, until a value is assigned.
     */
    var role: Int = 127
    var isVip: Int = 0
        private set

    /**
     * Family 12 and uid 34 give "12:34".
     */
    override fun providerUnique(): String = "${familyId()}:$uid"

    /**
     * With a base hash of 7 and uid 3, the result is 7 * 31 + 3 = 220.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + uid

    /**
     * Compares the family id and every field, including isVip, which can only be set from inside
     * the class.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FamilyMemberEntity) return false
        return other.familyId() == familyId()
                && other.uid == uid
                && other.nick == nick
                && other.gender == gender
                && other.portrait == portrait
                && other.dyFrameUrl == dyFrameUrl
                && other.stFrameUrl == stFrameUrl
                && other.birth == birth
                && other.authentication == authentication
                && other.contribution == contribution
                && other.isCreator == isCreator
                && other.role == role
                && other.isVip == isVip
    }
}
