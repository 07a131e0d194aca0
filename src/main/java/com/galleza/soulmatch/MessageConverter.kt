/*
 * Converts JSON strings into MessageBean and turns a MessageBean into the store's message and
 * search entities. parseMessage never returns null. Bad JSON, which is logged only in debug
 * builds, and a null Gson result both give an empty MessageBean. toSearchEntity builds a row only
 * for text messages.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig

fun String.parseMessage(): MessageBean = try {
    getGson().fromJson(this, MessageBean::class.java)
} catch (e: Exception) {
    if (InkeConfig.isDebugPkg) {
        AppLog.error(e.toString())
    }
    null
} ?: MessageBean()

fun MessageBean.toMessageEntity() = MessageEntity().also {
    it.versionId = versionId
    it.messageId = msgId
    it.messageSortKey = sortKey
    it.rawString = toJsonString()
}

fun MessageBean.toSearchEntity(): SearchEntity? {
    return if (type == MessageType.TEXT.value) {
        SearchEntity().also {
            it.messageId = msgId
            val text = getParsedContent().text_content
            // Highlighted text is preferred, and plain content is used only when the highlight is
            // blank.
            val content = if (text.highlightContent.isBlank()) text.content else text.highlightContent
            it.content = content
        }
    } else {
        null
    }
}
