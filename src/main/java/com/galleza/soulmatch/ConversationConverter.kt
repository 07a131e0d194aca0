/*
 * Converts plain and family conversation beans into ConversationEntity records, and parses JSON
 * strings into those beans. Each converter copies the key, sort key, type and unread count. It
 * attaches the last message both to the lastMessage list and as its target, and stores the bean's
 * JSON in rawString. parseConversationEntity chains parsing and conversion, so malformed input
 * yields an entity built from a default-constructed bean.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.FamilyConversationBean
import com.galleza.soulmatch.bean.MessageType
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * ConversationBean 转 ConversationEntity
 */
fun ConversationBean.toConversationEntity(): ConversationEntity {
    return ConversationEntity().apply {
        conversationKey = userId.toString()
        versionId = this@toConversationEntity.versionId
        conversationSortKey = sortKey
        conversationType = contactType
        unread = unreadCount
        updateTime = this@toConversationEntity.updateTime

        // The last message is attached only when its msgId is positive.
        if (lastMsg.msgId > 0) {
            // 动态修正礼物消息的未读状态
            if ((lastMsg.type == MessageType.GIFT.value || lastMsg.type == MessageType.LUCK_GIFT.value) 
                && !lastMsg.isSelfSent() && ImCenter.getMessage(lastMsg.msgId) == null
            ) {
                // A gift or luck gift that someone else sent, and that ImCenter cannot find, is
                // marked unread before it is converted below.
                lastMsg.hasRead = 0
            }

            lastMessage.apply {

                val entity = lastMsg.toMessageEntity()

                messages.add(entity)
                target = entity
            }
        }
        // Serialized last, so rawString includes any hasRead change made above.
        rawString = this@toConversationEntity.toJsonString()
    }
}

fun FamilyConversationBean.toConversationEntity(): ConversationEntity {
    return ConversationEntity().apply {
        // Writes the family contact type onto the bean itself, so the JSON stored in rawString
        // below carries it.
        this@toConversationEntity.contactType = ConversationContactType.FAMILY.value
        conversationKey = "family"
        versionId = 0L
        conversationSortKey = sortKey
        conversationType = contactType
        lastMessage.apply {
            val entity = toMessageEntity(lastMsg)
            messages.add(entity)
            target = entity
        }
        unread = unreadCount
        rawString = this@toConversationEntity.toJsonString()
    }
}

/**
 * 解析工具方法
 */
fun String.parseFamilyConversation(): FamilyConversationBean {
    return try {
        gson.fromJson(this, FamilyConversationBean::class.java)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) {
            AppLog.error(e.toString())
        }
        // Both a parse exception and a null result from gson fall back to a default bean, so
        // callers never receive null.
        null
    } ?: FamilyConversationBean()
}

fun String.parseConversation(): ConversationBean {
    return try {
        gson.fromJson(this, ConversationBean::class.java)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) {
            AppLog.error(e.toString())
        }
        null
    } ?: ConversationBean()
}

fun String.parseConversationEntity(): ConversationEntity {
    return parseConversation().toConversationEntity()
}
