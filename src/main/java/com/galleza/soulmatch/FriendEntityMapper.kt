/*
 * Copies a FriendItem's user profile, status, relation and medal URL into a new UserFriendEntity,
 * exposed as a Java-static extension function.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.user.strategy.FriendItem

object FriendEntityMapper {
    @JvmStatic
    fun FriendItem.toFriendEntity(): UserFriendEntity {
        return this.buildFriendEntity()
    }

    private fun FriendItem.buildFriendEntity(): UserFriendEntity =
        UserFriendEntity().also { entity ->
            entity.targetId = this.user.id
            entity.nick = this.user.nick
            entity.portrait = this.user.portrait

            // Null frame URLs become empty strings; every other field is copied as is, nulls
            // included.
            entity.dyFrameUrl = this.user.dyFrameUrl ?: ""
            entity.stFrameUrl = this.user.stFrameUrl ?: ""

            entity.gender = this.user.gender
            entity.birth = this.user.birth
            entity.description = this.user.description

            // These three come from the FriendItem itself, not from its user.
            entity.state = this.stat
            entity.relation = this.relation
            entity.medalUrl = this.medalUrl
        }
}
