/*
 * Adds ObjectBox lookups to MessageDatabase through its model store: box accessors for
 * conversations, messages and search rows, and single-row queries by conversation key or message
 * id, each MessageDatabase version passing straight to a BoxStore extension. It also gives an
 * order-free list comparison.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import com.cynorex.message.entity.SearchEntity
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

internal val MessageDatabase.conversationBox: Box<ConversationEntity>
    get() = model.boxFor(ConversationEntity::class.java)

internal val MessageDatabase.messageBox: Box<MessageEntity>
    get() = model.boxFor(MessageEntity::class.java)

internal val MessageDatabase.searchBox: Box<SearchEntity>
    get() = model.boxFor(SearchEntity::class.java)

internal fun MessageDatabase.queryConversation(conversationKey: String): ConversationEntity? {
    return model.queryConversation(conversationKey)
}

/**
 * The key match is case sensitive, and use closes the query after findFirst, which gives null when
 * no row matches.
 */
internal fun BoxStore.queryConversation(conversationKey: String): ConversationEntity? {
    return boxFor(ConversationEntity::class.java)
        .query()
        .equal(ConversationEntity_.conversationKey, conversationKey, QueryBuilder.StringOrder.CASE_SENSITIVE)
        .build()
        .use { it.findFirst() }
}

internal fun MessageDatabase.queryMessage(messageId: Long): MessageEntity? {
    return model.queryMessage(messageId)
}

internal fun BoxStore.queryMessage(messageId: Long): MessageEntity? {
    return boxFor(MessageEntity::class.java)
        .query()
        .equal(MessageEntity_.messageId, messageId)
        .build()
        .use { it.findFirst() }
}

/**
 * After the size check it compares as sets, so counts of repeats are not matched: [a, a, b]
 * against [a, b, b] gives true.
 */
internal infix fun <T> List<T>.haveSameElements(second: List<T>): Boolean {
    val first = this
    if (first.isEmpty() && second.isEmpty()) {
        return true
    }

    if (first.size != second.size) return false

    val diff1 = first.firstOrNull { it !in second }
    val diff2 = second.firstOrNull { it !in first }
    return diff1 == null && diff2 == null
}
