package com.galleza.soulmatch

import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.http.ConversationParam
import kotlinx.coroutines.Job

/**
 * Clears unread on the server for conversation. The callback then saves conversationCopy, not
 * conversation. Exceptions are ignored.
 */
internal class ConversationSyncAction(
    private val conversation: ConversationBean,
    private val conversationCopy: ConversationBean
) : () -> Job {
    /**
     * Returns the request Job so the caller can cancel or join it.
     */
    override operator fun invoke(): Job {
        return requestScope.request(MessageApi::class.java,
            {
                cleanUnread(
                    ConversationParam(
                        userId = conversation.userId,
                        contactType = conversation.contactType
                    )
                )
            },
            callback = RequestCallback {
                ConversationStore.saveConversation(conversationCopy)
            },
            requestException = {})
    }
}
