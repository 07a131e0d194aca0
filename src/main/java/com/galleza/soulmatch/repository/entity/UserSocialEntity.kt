package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Transient
import io.objectbox.relation.ToMany

@Entity
class UserSocialEntity : BaseEntity2() {
    var numMutual: Int = 0
    var numFollower: Int = 0
    var numFollowing: Int = 0

    var friends: ToMany<UserFriendEntity> = ToMany(this, UserSocialEntity_.friends)

    /**
     * The store this entity was read from or put into; the cursor sets it so that friends can
     * load and save its targets (what ObjectBox's build plugin would add).
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    override fun equals(other: Any?): Boolean {
        if (other !is UserSocialEntity) return false
        return super.equals(other) &&
                other.uid == this.uid &&
                other.numMutual == this.numMutual &&
                other.numFollower == this.numFollower &&
                other.numFollowing == this.numFollowing &&
                containsSameElements(other.friends.toList(), this.friends.toList())
    }

    /**
     * Counts and friends are left out; uid alone keeps equal objects hashing alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + uid
        return result
    }
}
