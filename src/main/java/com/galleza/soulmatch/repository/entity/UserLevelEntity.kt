/*
 * Keeps rich and charm level progress for uid as an ObjectBox entity, with both levels starting at
 * 1. Equality compares base fields, uid and only the two levels and totals, so titles, images and
 * progress values may differ between equal objects; hashing uses just the base hash and uid.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserLevelEntity: BaseEntity2() {
    var richLevel: Int = 1
    var richTotal: Int = 0
    var richLevelTitle = ""
    var richImage = ""
    var richCurrentValue = 0
    var richCurrentLevelMax = 0
    var richNextDiff = 0

    var charmLevel: Int = 1
    var charmLevelTitle = ""
    var charmImage = ""
    var charmTotal: Int = 0
    var charmCurrentValue = 0
    var charmCurrentLevelMax = 0
    var charmNextDiff = 0

    override fun hashCode(): Int {
        return 31 * super.hashCode() + uid
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UserLevelEntity) return false
        return super.equals(other)
                && other.uid == uid
                && other.richLevel == richLevel
                && other.richTotal == richTotal
                && other.charmLevel == charmLevel
                && other.charmTotal == charmTotal
    }
}
