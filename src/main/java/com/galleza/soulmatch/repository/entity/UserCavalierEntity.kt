/*
 * Stores a profile summary of one target user as seen from uid, including point, total and value
 * fields, as an ObjectBox entity, and exposes a "uid:targetId" key through providerUnique.
 * Equality checks every declared field plus the base class's, while hashing uses only uid and
 * targetId, which equal objects always share.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserCavalierEntity: BaseEntity2() {
    var targetId: Int = 0
    var nick: String = ""
    var portrait: String = ""
    var gender: Int = 0
    var birth: String = ""
    var description: String = ""
    var value: String = ""
    var point: Int = 0
    var total: Int = 0
    override fun providerUnique(): String {
        return "$uid:$targetId"
    }

    override fun hashCode(): Int {
        return (super.hashCode() * 31 + uid) * 31 + targetId
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UserCavalierEntity) return false
        return super.equals(other)
                && other.uid == uid
                && other.targetId == targetId
                && other.nick == nick
                && other.portrait == portrait
                && other.gender == gender
                && other.birth == birth
                && other.description == description
                && other.value == value
                && other.total == total
                && other.point == point
    }
}
