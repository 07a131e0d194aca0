/*
 * Records a relation from user uid to targetId, with a greet value, as an ObjectBox entity.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserRelationEntity : BaseEntity2() {
    var targetId: Int = 0
    /**
     * The default is the four-letter text "null", not a null reference.
     */
    var relation: String = "null"
    var greet: Int = 0
    override fun equals(other: Any?): Boolean {
        if (other !is UserRelationEntity) return false
        return super.equals(other) &&
                other.uid == this.uid &&
                other.targetId == this.targetId &&
                other.relation == this.relation &&
                other.greet == this.greet
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + uid
        result = 31 * result + targetId
        return result
    }

    override fun providerUnique(): String {
        // Joins both ids with a colon, so uid 7 and targetId 42 give "7:42".
        return "$uid:$targetId"
    }
}
