/*
 * Stores the intimacy between uid and one target user as an ObjectBox entity, with a
 * "uid:targetId" key from providerUnique. Equality requires the exact same runtime class, so a
 * subclass instance never equals this one, and then compares base fields, uid and every declared
 * field.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserIntimacyEntity: BaseEntity2() {
    var targetId: Int = 0
    var intimacy: String = ""
    /**
     * Starts at -1 rather than 0, so a never-assigned value differs from a real zero under both
     * equals and hashCode.
     */
    var value: Int = -1
    var intimacyIncrease: String = ""
    var lastShowValue: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserIntimacyEntity

        if (uid != other.uid) return false
        if (targetId != other.targetId) return false
        if (intimacy != other.intimacy) return false
        if (value != other.value) return false
        if (intimacyIncrease != other.intimacyIncrease) return false
        if (lastShowValue != other.lastShowValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + targetId
        result = 31 * result + (intimacy.hashCode())
        result = 31 * result + value
        result = 31 * result + (intimacyIncrease.hashCode())
        result = 31 * result + lastShowValue
        return result
    }

    override fun providerUnique(): String {
        return "$uid:$targetId"
    }
}
