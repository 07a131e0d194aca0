/*
 * Stores a user's profile as an ObjectBox entity built on BaseEntity2, with text fields starting
 * empty and gender, myFamilyId, headFrameLevel and medalLevel starting at -1. Equality checks
 * BaseEntity2's own equals plus uid, rawString and the family, medal and frame fields. The hash
 * mixes only uid into the base hash. age() picks a usable age from the stored value or the birth
 * text.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import com.galleza.soulmatch.BirthdayUtils
import io.objectbox.annotation.Entity

@Entity
class UserModelEntity : BaseEntity2() {
    var nick: String = ""
    var portrait: String = ""
    var dyFrameUrl: String = ""
    var stFrameUrl: String = ""
    var gender: Int = -1
    var hometown = ""
    var birth: String = ""
    var description: String = ""
    var location: String = ""
    var authenticationPhoto: String = ""
    var rawString: String = ""
    var age: Int = 0
    var authentication: Boolean = false
    var constellation: String = ""
    var job: String = ""
    var incoming: String = ""
    var height: String = ""
    var myFamilyId: Int = -1
    var medalUrl: String? = ""
    var headFrameLevel: Int = -1
    var medalLevel: Int = -1
    var official: Int = 0
    var timbre: Int = 0
    var isVip: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other !is UserModelEntity) return false
        // Profile fields such as nick, portrait, gender or job are not compared directly, so two
        // entities differing only there count as equal.
        return super.equals(other) &&
                this.uid == other.uid &&
                rawString == other.rawString &&
                myFamilyId == other.myFamilyId &&
                medalUrl == other.medalUrl &&
                dyFrameUrl == other.dyFrameUrl &&
                stFrameUrl == other.stFrameUrl &&
                headFrameLevel == other.headFrameLevel &&
                medalLevel == other.medalLevel
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Only uid is added, which keeps the hash consistent with equals, since equal entities
        // always share uid.
        result = 31 * result + uid
        return result
    }

    // Stored age if set, otherwise derived from the birth date (18 when no birth date is known)
    fun age(): Int {
        // A positive stored age wins. For example, age 0 with birth "" returns 18, and age 25
        // returns 25 whatever birth holds.
        if (age > 0) {
            return age
        } else if (birth.isBlank()) {
            return 18
        }
        // Reached only when age is zero or negative and birth has non-blank text.
        return BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(birth))
    }
}
