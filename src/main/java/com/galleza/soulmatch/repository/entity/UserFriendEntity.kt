/*
 * Holds one relation between uid and a target user as an ObjectBox entity, keyed in providerUnique
 * by uid, targetId and type, so one pair yields a distinct key for each type. Equality compares
 * every field except medalUrl, and hashing combines the base hash with uid, targetId and type.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserFriendEntity : BaseEntity2(), Cloneable {
    var targetId = 0
    var type = 0
    var nick: String = ""
    var portrait: String = ""
    var dyFrameUrl = ""
    var stFrameUrl = ""
    var birth: String = ""
    var description: String = ""
    var gender: Int = 0
    var state = 0
    /**
     * Defaults to the literal text "null", not a Kotlin null.
     */
    var relation = "null"
    var medalUrl: String? = ""

    override fun providerUnique(): String {
        return "$uid:$targetId:$type"
    }

    override fun hashCode(): Int {
        return ((super.hashCode() * 31 + uid) * 31 + targetId) * 31 + type
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UserFriendEntity) return false
        return super.equals(other)
                && other.uid == uid
                && other.targetId == targetId
                && other.type == type
                && other.nick == nick
                && other.portrait == portrait
                && other.gender == gender
                && other.birth == birth
                && other.description == description
                && other.dyFrameUrl == dyFrameUrl
                && other.stFrameUrl == stFrameUrl
                && other.state == state
                && other.relation == relation
    }

    /**
     * Copies only profile, frame and state fields into a fresh instance; uid, type, relation and
     * medalUrl are not copied and keep a new object's defaults, so the clone can be unequal to
     * this object under equals.
     */
    public override fun clone(): UserFriendEntity {
        return UserFriendEntity().also {
            it.targetId = targetId
            it.nick = nick
            it.portrait = portrait
            it.dyFrameUrl = dyFrameUrl ?: ""
            it.stFrameUrl = stFrameUrl ?: ""
            it.gender = gender
            it.birth = birth
            it.description = description
            it.state = state
        }
    }
}
