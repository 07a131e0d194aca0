package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.http.MessageFetchType
import kotlinx.coroutines.Job

/**
 * The message side of the signed-in user's message store (ImRepository), as MessageStrategy uses
 * it.
 */
interface MessageRepository {

    /**
     * The stored messages of the conversation with this key; an empty list while it does not
     * exist.
     */
    fun getMessagesLiveData(conversationKey: String): LiveData<List<MessageEntity>>

    fun saveMessages(vararg messages: MessageEntity)

    fun insert(vararg searchArray: SearchEntity)

    fun clearConversationMessages(key: String): Job

    /**
     * Fetches one page of the chat with userId from versionId on, in fetchType's direction, and
     * stores it. listCallback gets the page's messages; strategyCallback gets IDLE when more pages
     * follow, EMPTY at the end and NETWORK_ERROR when the request failed.
     */
    fun fetchMessages(
        userId: Int,
        versionId: Long,
        fetchType: MessageFetchType,
        strategyCallback: ((StrategyStatus) -> Unit)?,
        listCallback: (List<MessageBean>) -> Unit
    ): Job
}
