/*
 * ObjectBox entity for one stored message, with a unique message id, an indexed sort key and its
 * raw text; it is the target type of ConversationEntity's relations.
 */
package com.cynorex.message.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
class MessageEntity : BaseEntity() {

    var versionId = 0L

    @Index
    var messageSortKey: Long = 0

    @Unique
    var messageId: Long = 0

    var rawString: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The id check in BaseEntity runs first; after it every stored field must match, and
        // hashCode folds in the same fields.
        if (!super.equals(other)) return false

        other as MessageEntity

        if (versionId != other.versionId) return false
        if (messageSortKey != other.messageSortKey) return false
        if (messageId != other.messageId) return false
        if (rawString != other.rawString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + messageSortKey.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + rawString.hashCode()
        return result
    }

}
