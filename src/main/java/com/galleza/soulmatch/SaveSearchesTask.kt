/*
 * Stores search entries keyed by messageId as a write task run against the message database. Under
 * the shared mutex it looks up entries already stored with the same message ids. It copies their
 * ids onto the incoming entries so the put updates those rows, then writes. It returns a new
 * MessageDatabase over the same model.
 */
package com.galleza.soulmatch

import android.util.Log
import com.cynorex.message.entity.SearchEntity
import com.cynorex.message.entity.SearchEntity_
import io.objectbox.exception.UniqueViolationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SaveSearchesTask(
    private val messageList: List<SearchEntity>,
    private val mutex: Mutex
) : BoxTask() {
    override suspend fun execute(state: MessageDatabase): MessageDatabase =
        saveSearches(state)

    suspend fun saveSearches(state: MessageDatabase): MessageDatabase {
        // An empty list returns the same state without taking the lock.
        if (messageList.isEmpty()) {
            return state
        }
        mutex.withLock {
            val box = state.searchBox
            val existList = box.query()
                .`in`(
                    SearchEntity_.messageId,
                    messageList.map { it.messageId }.toLongArray()
                )
                .build()
                .find()

            // Example: a stored row with id 12 and messageId 900 gives the incoming messageId 900
            // the id 12, so put overwrites row 12.
            if (existList.isNotEmpty()) {
                // 对于已经存在的消息，填充 `id`
                messageList.forEach { message ->
                    existList.firstOrNull { it.messageId == message.messageId }?.let { exist ->
                        message.id = exist.id
                    }
                }
            }

            try {
                // Entries with messageId 0 or below are skipped; a unique clash is logged and not
                // rethrown.
                box.put(messageList.filter { m -> m.messageId > 0 }
                    .distinctBy { it.messageId })
            } catch (e: UniqueViolationException) {
                Log.d(
                    "ImRepo",
                    "search:${e.message}:${messageList.joinToString { it.messageId.toString() }}"
                )
            }
        }

        return MessageDatabase(state.model)
    }
}
