/*
 * Upserts a batch of message entities into the message box under a shared mutex. Stored rows with
 * a matching messageId lend their ids to the incoming entities, so put() overwrites those rows and
 * inserts the rest. The result is a new MessageDatabase over the same model.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SaveMessagesAction(
    private val messageList: List<MessageEntity>,
    private val mutex: Mutex
) : BoxTask() {

    override suspend fun execute(state: MessageDatabase): MessageDatabase = updateMessageIds(state)

    suspend fun updateMessageIds(state: MessageDatabase): MessageDatabase {
        if(messageList.isEmpty()) return state
        // Keyed by messageId, so duplicates in the list collapse to the last one and only that
        // entity is saved.
        val remainMap = messageList.associateBy { it.messageId }

        mutex.withLock {
            with(state) {
                state.messageBox.let { box ->

                    // Reuse the stored ids so that put() updates existing rows instead of inserting duplicates
                    box.query()
                        .`in`(MessageEntity_.messageId, remainMap.keys.toLongArray())
                        .build()
                        .find()
                        .let { queryList ->
                            for (entity in queryList) {
                                remainMap[entity.messageId]?.id = entity.id
                            }

                            if (remainMap.isNotEmpty())
                                box.put(remainMap.values)
                        }
                }
            }
        }
        return MessageDatabase(state.model)
    }
}
