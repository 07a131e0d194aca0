/*
 * Maps a group chat bean onto a MessageEntity: msgId is doubled, so 7 becomes 14, the sort key is
 * zeroed and the bean's JSON is stored.
 */
@file:JvmName("GroupChatMessageMapper")

package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.cynorex.message.entity.MessageEntity

fun toMessageEntity(bean: GroupChatBean): MessageEntity {
    return MessageEntity().apply {
        this.versionId = bean.versionId
        this.messageId = bean.msgId shl 1 // 消息Id * 2
        this.messageSortKey = 0
        this.rawString = bean.toJsonString()
    }
}
