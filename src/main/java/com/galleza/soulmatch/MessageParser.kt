/*
 * Turns stored message entities into message beans by parsing each raw JSON string with Gson.
 * Entities that fail to parse and beans marked deleted are dropped, and the rest are returned
 * ordered by sortKey.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.MessageBean
import com.cynorex.message.entity.MessageEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig

fun parseMessages(messageEntityList: List<MessageEntity>): List<MessageBean> {
    val messages = mutableListOf<MessageBean>()
    for (messageEntity in messageEntityList) {
        val rawString = messageEntity.rawString
        val messageBean = try {
            getGson().fromJson(rawString, MessageBean::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        }

        // A null bean, whether from an exception or from fromJson returning null, is logged only
        // in debug builds and then skipped.
        if (messageBean == null && InkeConfig.isDebugPkg) {
            AppLog.error(formatLogMessage("ImCenter message transform fail raw: $rawString"))
        }
        if (messageBean != null) {
            messages.add(messageBean)
        }
    }

    val filtered = messages.filter {
        !it.isDel()
    }
    // sortedBy is stable, so messages with equal sort keys keep their input order.
    val sortedMessages = filtered.sortedBy { it.sortKey }
    return sortedMessages
}
