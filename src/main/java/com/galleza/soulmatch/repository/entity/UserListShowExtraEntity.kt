/*
 * Records extra list-display data about one target user for uid as an ObjectBox entity, namely
 * whether the two share a province, under a "uid:targetId" key from providerUnique.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserListShowExtraEntity: BaseEntity2() {
    var targetId: Int = 0 // 用户id
    var sameProvince: Int = 0 // 相同省份,1相同，0不同

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance is never equal to this one.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserListShowExtraEntity

        if (uid != other.uid) return false
        if (targetId != other.targetId) return false
        if (sameProvince != other.sameProvince) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + targetId
        result = 31 * result + sameProvince
        return result
    }

    override fun providerUnique(): String {
        // For uid 3 and targetId 15 this gives "3:15".
        return "$uid:$targetId"
    }
}
