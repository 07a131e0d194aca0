/*
 * ObjectBox entity for one conversation, found by a unique indexed key and ordered by an indexed
 * sort key. It links to its messages and its last message through relations bound to this
 * instance, which use __boxStore, set by the cursor, to load and save targets. Equality and
 * hashing build on BaseEntity's id check and add the stored fields.
 */
package com.cynorex.message.entity

import com.galleza.soulmatch.haveSameElements
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
class ConversationEntity : BaseEntity() {

    var versionId = 0L

    @Index
    @Unique
    var conversationKey: String = ""

    @Index
    var conversationSortKey: Long = 0

    var conversationType: Int = -1

    var unread = 0

    var messages: ToMany<MessageEntity> = ToMany(this, ConversationEntity_.messages)

    var lastMessage: ToOne<MessageEntity> = ToOne(this, ConversationEntity_.lastMessage)

    /**
     * The store this entity was read from or put into; the cursor sets it so that the relations
     * can load and save their targets (what ObjectBox's build plugin would add).
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    var rawString : String = ""

    var updateTime: Int = 0

    var dbUpdateTimestamp = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // BaseEntity compares ids, so two conversations with identical fields but different ids
        // are unequal.
        if (!super.equals(other)) return false

        other as ConversationEntity

        if (versionId != other.versionId) return false
        if (conversationKey != other.conversationKey) return false
        if (conversationSortKey != other.conversationSortKey) return false
        if (conversationType != other.conversationType) return false
        if (unread != other.unread) return false
        // hashCode hashes messages.toSet(), whose hash is a sum of element hashes, so reordering
        // messages leaves the hash unchanged.
        if (!messages.haveSameElements(other.messages)) return false
        if (lastMessage != other.lastMessage) return false
        if (rawString != other.rawString) return false
        if (updateTime != other.updateTime) return false

        // dbUpdateTimestamp and __boxStore are left out here and in hashCode, so copies that
        // differ only in them count as equal.
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + conversationKey.hashCode()
        result = 31 * result + conversationSortKey.hashCode()
        result = 31 * result + conversationType
        result = 31 * result + unread
        result = 31 * result + messages.toSet().hashCode()
        result = 31 * result + lastMessage.hashCode()
        result = 31 * result + rawString.hashCode()
        result = 31 * result + updateTime
        return result
    }

}
