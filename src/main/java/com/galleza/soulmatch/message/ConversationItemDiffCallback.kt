/*
 * DiffUtil callback for conversation rows that matches rows by key and compares their contents by
 * raw strings.
 */
package com.galleza.soulmatch.message

import androidx.recyclerview.widget.DiffUtil
import com.cynorex.message.entity.ConversationEntity

/**
 * 会话列表差异比较。
 */
internal class ConversationItemDiffCallback : DiffUtil.ItemCallback<ConversationEntity>() {
    override fun areItemsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
        return oldItem.conversationKey == newItem.conversationKey
    }

    /**
     * Unchanged only when both the conversation's and its last message's raw strings match; two
     * null last-message targets compare equal.
     */
    override fun areContentsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
        return oldItem.rawString == newItem.rawString &&
                oldItem.lastMessage.target?.rawString == newItem.lastMessage.target?.rawString
    }
}
