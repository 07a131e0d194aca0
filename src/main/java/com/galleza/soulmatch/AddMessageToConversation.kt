/*
 * Replaces the conversation's message list with only the captured message, and always reports
 * true.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity

class `AddMessageToConversation`(private val messageEntity: MessageEntity) : (ConversationEntity) -> Boolean {
  override fun invoke(conversationEntity: ConversationEntity): Boolean {
    // Clearing first leaves exactly one message, even if the list already held messages.
    conversationEntity.messages.clear()
    conversationEntity.messages += messageEntity
    return true
  }
}
