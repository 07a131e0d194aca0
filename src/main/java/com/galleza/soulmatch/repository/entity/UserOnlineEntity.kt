/*
 * Holds a user's online flag and its display message as an ObjectBox entity. Equality adds uid,
 * online and message to BaseEntity2's check, while the hash uses only uid.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserOnlineEntity : BaseEntity2() {
    var online: Int = 0
    var message: String = "30分钟前"
    override fun equals(other: Any?): Boolean {
        if (other !is UserOnlineEntity) return false
        return super.equals(other) &&
                other.uid == this.uid &&
                other.online == this.online &&
                other.message == this.message
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + uid
        return result
    }
}
