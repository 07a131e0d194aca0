/*
 * Saves a batch of conversations and their messages to ObjectBox while holding a shared mutex,
 * then returns a new MessageDatabase built from the same model. Before writing, it looks up stored
 * rows by conversationKey and by messageId and copies their database ids onto the incoming
 * entities, so put overwrites those rows instead of adding new ones. A unique-constraint failure
 * on either put is logged and not rethrown, so the rest of the batch still runs.
 */
package com.galleza.soulmatch

import android.text.TextUtils
import android.util.Log
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity_
import io.objectbox.exception.UniqueViolationException
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AddConversationAction(
    private val conversations: List<ConversationEntity>,
    private val mutex: Mutex
) : BoxTask() {

    /**
     * Text that precedes the conflicting entity's id in a unique-violation message;
     * parseExistingId reads the id from just after it.
     */
    private val duplicateKeyMarker = " because same property value already exists in entity with ID "

    override suspend fun execute(state: MessageDatabase): MessageDatabase {
        return addConversations(state)
    }

    suspend fun addConversations(newState: MessageDatabase): MessageDatabase {
        Log.d("ImRepo", "addConversationAction conversationList: ${conversations.map { it.conversationKey }}, unread=${conversations.sumOf { it.unread }}")
        // An empty batch returns the given state itself rather than a new MessageDatabase.
        if (conversations.isEmpty()) return newState
        // The mutex spans every lookup and put, so the id lookups and the writes happen together
        // as one step for all callers that share it.
        mutex.withLock {
            val conversationPersisted = newState.conversationBox.apply {
                // Maps each stored conversationKey to its row id. The keys are matched
                // case-sensitively.
                val pIt = query()
                    .`in`(ConversationEntity_.conversationKey, conversations.map { it.conversationKey }.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()
                    .associate { it.conversationKey to it.id }
                val existingConversations = pIt
                conversations.onEach { entity ->
                    existingConversations[entity.conversationKey]?.also { id ->
                        entity.id = id
                    }
                    // attach binds the entity to this box so its relations can be read before the
                    // entity itself is put.
                    attach(entity)
                    val messageList = entity.messages.toMutableList().apply {
                        // The last message goes in front, so if messages also holds the same
                        // messageId, that later copy is the one associateBy keeps.
                        if (entity.lastMessage.targetId > 0L) entity.lastMessage.target?.let { add(0, it) }
                    }
                    // One entry per messageId. For example, ids 5, 7, 5 give two entries, and the
                    // last message with id 5 wins.
                    val messageMap = messageList.associateBy { it.messageId }
                    newState.messageBox.run {
                        val messagePersisted = query()
                            .`in`(MessageEntity_.messageId, messageMap.keys.toLongArray())
                            .build()
                            .find()
                        messagePersisted.forEach {
                            messageMap[it.messageId]?.id = it.id
                        }
                        if (messageMap.isNotEmpty()) {
                            try {
                                // After put, each message in the map carries its database id.
                                put(messageMap.values)
                            } catch (e: UniqueViolationException) {
                                Log.e(
                                    "ImRepo",
                                    "message:${e.message}:${messagePersisted.joinToString { "${it.messageId}:${it.rawString}" }}"
                                )
                                // The conflicting id is used only to fetch and log the row that
                                // already exists. The write is not retried.
                                val existId = parseExistingId(e)
                                Log.e("ImRepo", "find exits id:$existId")
                                if (existId > 0) {
                                    query()
                                        .equal(MessageEntity_.id, existId)
                                        .build()
                                        .findFirst()?.also {
                                            Log.e("ImRepo", "find exits entity:${it.rawString}")
                                        }
                                }
                            }
                        }
                        // Copies the saved id onto the last-message target, which may be a
                        // different object from the one put for the same messageId.
                        if (entity.lastMessage.targetId > 0L) {
                            entity.lastMessage.target?.also { msg ->
                                messageMap[msg.messageId]?.also { th ->
                                    msg.id = th.id
                                }
                            }
                        }
                    }
                }
            }
            try {
                // The conversations keep the ids found above, so conversations that are already
                // stored get updated in place.
                conversationPersisted.put(conversations)
            } catch (e: UniqueViolationException) {
                Log.d(
                    "ImRepo",
                    "conversation:${e.message}:${conversations.first().messages.joinToString { "${it.messageId}:${it.rawString}" }}"
                )
            }
        }
        return MessageDatabase(newState.model)
    }

    // Extracts the ID of the conflicting entity from an ObjectBox unique violation message
    private fun parseExistingId(e: UniqueViolationException): Long {
        val message = e.message
        if (message.isNullOrEmpty()) return 0
        val lines = message.lines()
        if (lines.isEmpty()) return 0
        // Example: a line ending in "...already exists in entity with ID 42" returns 42. If no
        // line holds a digits-only id after the marker, the function returns 0.
        for (line in lines) {
            val idx = line.lastIndexOf(duplicateKeyMarker)
            if (idx >= 0) {
                var after = line.substring(idx + duplicateKeyMarker.length).trim()
                val token = after
                if (token.isNotBlank() && TextUtils.isDigitsOnly(token)) {
                    return token.toLong()
                }
            }
        }
        return 0
    }
}
