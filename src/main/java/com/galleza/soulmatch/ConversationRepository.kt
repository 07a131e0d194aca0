package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import io.objectbox.query.LazyList

/**
 * The conversation side of the signed-in user's message store (ImRepository), as ImCenter and the
 * conversation strategies use it. Writes are queued and return before they are done.
 */
interface ConversationRepository {

    fun getConversationLiveData(): LiveData<List<ConversationEntity>>

    fun getConversations(): List<ConversationEntity>

    fun getConversationsLazy(): LazyList<ConversationEntity>

    fun findConversationByKey(conversationKey: String): ConversationEntity?

    fun findConversationsByKeys(vararg conversationKey: String): List<ConversationEntity>

    fun findMessageById(messageId: Long): MessageEntity?

    fun saveConversations(vararg conversationArray: ConversationEntity)

    fun saveMessages(vararg messages: MessageEntity)

    fun deleteConversation(key: String): kotlinx.coroutines.Job

    fun clearConversationMessages(key: String): kotlinx.coroutines.Job

    fun clearAllConversations(): kotlinx.coroutines.Job

    fun deleteMessage(messageId: Long): kotlinx.coroutines.Job

    /**
     * The versionId of the conversation that selector ranks highest; 0 with no conversations.
     */
    fun getConversationVersionId(selector: (ConversationEntity) -> Long = { it.versionId }): Long
}
