/*
 * Holds one card record as an ObjectBox entity, with tag styling, voice, cover, caption and
 * background fields, and builds a "uid:cardId" key string through providerUnique. Equality
 * compares the base fields plus cardId, isLike, status, position, the three tag fields and
 * isRecommend, while hashing mixes in only uid and cardId, so two records that differ only in
 * media or background fields are equal.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserCardEntity : BaseEntity2() {
    var cardId = 0
    var isLike = 0
    var status = 0
    var position = 0
    var tabId = 0
    var tagTitle: String = ""
    var tagStartColor: String = ""
    var tagEndColor: String = ""
    var isRecommend = 0
    var duration = 0F
    var voiceUrl = ""
    var coverUrl = ""
    var captionText = ""
    var backgroundType = 0
    var backgroundId = 0
    var backgroundUrl = ""
    var cv = ""
    var dramaId = 0

    override fun providerUnique(): String {
        // For uid 7 and cardId 42 the key is "7:42".
        return "$uid:$cardId"
    }

    override fun hashCode(): Int {
        return (super.hashCode() * 31 + uid) * 31 + cardId
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UserCardEntity) return false
        return super.equals(other)
                && other.cardId == cardId
                && other.isLike == isLike
                && other.status == status
                && other.position == position
                && other.tagTitle == tagTitle
                && other.tagStartColor == tagStartColor
                && other.tagEndColor == tagEndColor
                && other.isRecommend == isRecommend
    }
}
