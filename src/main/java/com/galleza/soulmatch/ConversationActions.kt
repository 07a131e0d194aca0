package com.galleza.soulmatch

import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.FamilyConversationBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.http.ApiV2MessageStickParam
import com.galleza.soulmatch.http.ConversationParam
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * True when nothing is unread in [bean] and [entity] already holds its last message.
 */
private fun isUpToDate(bean: FamilyConversationBean, entity: ConversationEntity): Boolean {
    if (bean.unreadCount > 0) return false
    return !isDifferentMessage(bean.lastMsg, entity.lastMessage.target)
}

private fun isDifferentMessage(currentLastMsg: GroupChatBean, old: MessageEntity?): Boolean {
    // With no stored last message, the message always counts as different, so a refresh goes
    // ahead.
    if (old == null) return true
    return currentLastMsg.run {
        // A stored message matches when versionId is equal and its messageId is msgId shifted left
        // one bit. For example, msgId 21 matches messageId 42.
        versionId != old.versionId || msgId shl 1 != old.messageId
    }
}

/**
 * Sends deleteSession for this user and, on success, runs onSuccess before marking the session
 * read locally.
 */
internal fun deleteUserConversation(userId: Int, onSuccess: (() -> Unit)?) {
    ImCenter.enqueueJob {
        // user id 1 is the system account
        val contactType = if (userId == 1) {
            ConversationContactType.SYSTEM
        } else {
            ConversationContactType.NORMAL
        }
        launchRequest(MessageService::class.java,
            {
                deleteSession(
                    ConversationParam(
                        userId = userId,
                        contactType = contactType.value
                    )
                ).untyped()
            },
            onSuccess = {
                onSuccess?.invoke()
                markSessionRead(userId)
            },
            onFailure = { result ->
                ToastHelper.showDelayed(result.errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}

internal fun readConversation(userId: Int) {
    readConversationByKey(userId.toString())
}

internal fun readConversationByKey(conversationKey: String) {
    AppLog.debug("ConversationAction readConversation".formatLogMessage())
    // Returns false without touching the entity or calling the server when nothing is unread.
    ImCenter.upsertConversation(conversationKey) { conversation ->
        if (conversation.unread <= 0) {
            return@upsertConversation false
        }
        // The unread field and the unread count inside the raw JSON are both zeroed so they stay
        // in step.
        val bean = conversation.rawString.parseConversation().copy(unreadCount = 0)
        conversation.unread = 0
        conversation.rawString = bean.toJsonString()
        // The server clear is queued after the local change, and its failures are ignored, so the
        // conversation stays read locally even if the request fails.
        ImCenter.enqueueJob {
            launchRequest(MessageService::class.java,
                {
                    cleanUnread(
                        ConversationParam(
                            userId = bean.userId,
                            contactType = bean.contactType
                        )
                    ).untyped()
                },
                onError = {})
        }
        true
    }
}

internal fun stickConversation(conversation: ConversationBean,
                               stick: Int,
                               onSuccess: (() -> Unit)? = null) {
    ImCenter.enqueueJob {
        launchRequest(MessageService::class.java,
            {
                stickSession(
                    ApiV2MessageStickParam(
                        conversation.userId,
                        stick
                    )
                ).untyped()
            },
            onSuccess = {
                ImCenter.requestStatusAt(conversation.versionId) {}
                onSuccess?.invoke()
            },
            onFailure = { result ->
                ToastHelper.showDelayed(result.errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}

/**
 * Runs with no unread check and always returns true.
 */
internal fun markFamilyRead() {
    ImCenter.upsertConversation("family") { conversationEntity ->
        val bean = conversationEntity.rawString.parseFamilyConversation().copy(unreadCount = 0)
        conversationEntity.unread = 0
        val old = conversationEntity.lastMessage.target
        val chat: GroupChatBean? = try {
            // A missing raw string becomes "", which Gson parses to null, so the message rewrite
            // is skipped.
            getGson().fromJson(old?.rawString ?: "", GroupChatBean::class.java)
        } catch (ex: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(ex.toString())
            }
            // A parse failure is logged only in debug builds. The unread count and raw JSON are
            // still cleared.
            null
        }
        chat?.let { lastChat ->
            lastChat.hasRead = 1
            toMessageEntity(lastChat).let {
                // Reuses the previous last message's id, or 0 when there was none.
                it.id = conversationEntity.lastMessage.target?.id ?: 0
                // Afterwards the messages list holds only this one message.
                conversationEntity.messages.clear()
                conversationEntity.messages.add(it)
                conversationEntity.lastMessage.target = it
            }
        }
        conversationEntity.rawString = bean.toJsonString()
        true
    }
}

internal fun clearAllUnread(onSuccess: (() -> Unit)? = null) {
    ImCenter.enqueueJob {
        // Local unread counts change only after the server call succeeds.
        launchRequest(MessageService::class.java,
            { cleanAllUnreadList().untyped() },
            onSuccess = {
                ImCenter.filterConversations { conversationEntity ->
                    if (conversationEntity.unread > 0 && conversationEntity.conversationKey != "family") {
                        conversationEntity.unread = 0
                        val parsed: ConversationBean? = try {
                            getGson().fromJson(conversationEntity.rawString, ConversationBean::class.java)
                        } catch (ex: Exception) {
                            if (InkeConfig.isDebugPkg) {
                                AppLog.error(ex.toString())
                            }
                            null
                        }
                        // Unparseable raw JSON is replaced by a default ConversationBean with zero
                        // unread.
                        val bean = parsed ?: ConversationBean()
                        bean.unreadCount = 0
                        conversationEntity.rawString = bean.toJsonString()
                        true
                    } else {
                        false
                    }
                }
                onSuccess?.invoke()
            },
            onFailure = { result ->
                ToastHelper.showDelayed(result.errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}


/**
 * Runs onSuccess before clearing the local store.
 */
internal fun deleteAllConversations(onSuccess: (() -> Unit)? = null) {
    ImCenter.enqueueJob {
        launchRequest(MessageService::class.java,
            { deleteAllSessions().untyped() },
            onSuccess = {
                onSuccess?.invoke()
                ImCenter.clearConversations()
            },
            onFailure = { result ->
                ToastHelper.showDelayed(result.errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}

internal fun refreshFamilyMessageId() {
    ImCenter.enqueueJob {
        val conversationEntity = ImCenter.getConversation("family")
        val rawFamilyGroupMsgId = try {
            val raw = conversationEntity?.lastMessage?.target?.rawString
            // A missing msgid, no stored message, or a non-numeric value all give 0.
            val msgId = extractJsonValue(raw, "msgid")
            msgId?.toLong() ?: 0L
        } catch (ex: NumberFormatException) {
            0L
        }
        launchRequest(ChatGroupFamilyService::class.java,
            { beginRecordingTransaction(rawFamilyGroupMsgId) },
            onSuccess = {
                it.data?.let { family ->
                    // 标记为家族
                    family.contactType = ConversationContactType.FAMILY.value
                    val hasFamily = family.hasFamily()
                    // Skipped when the server's last msgId equals the stored one. A stored 0 never
                    // counts as unchanged.
                    if (rawFamilyGroupMsgId != 0L
                        && family.lastMsg.msgId == rawFamilyGroupMsgId
                    ) {
                        return@let
                    }
                    // With no family, the local family conversation is removed.
                    if (!hasFamily) {
                        ImCenter.deleteConversation("family")
                        return@let
                    }
                    // Creates the conversation from the response when it is absent; otherwise it
                    // is merged below.
                    ImCenter.upsertConversation("family", { family.toConversationEntity() }) { currentConversation ->
                        if (isUpToDate(family, currentConversation)) {
                            false
                        } else {
                            // Server unread adds to local unread, e.g. 3 + 2 = 5. That total is
                            // then written back into the raw JSON.
                            currentConversation.unread += family.unreadCount
                            if (currentConversation.messages.isNotEmpty()) {
                                // The replaced message is marked read before it is dropped.
                                markMessageRead(currentConversation.messages[0].messageId)
                            }
                            // 只存储最新一条家族消息
                            currentConversation.messages.clear()
                            val newLastMessage = family.lastMsg.apply {
                                hasRead = if (family.unreadCount > 0) 0 else 1
                            }.let { toMessageEntity(it) }
                            currentConversation.messages.add(newLastMessage)
                            currentConversation.lastMessage.target = newLastMessage
                            // 将已读情况保存到本地数据库
                            family.unreadCount = currentConversation.unread
                            currentConversation.rawString = family.toJsonString()
                            true
                        }
                    }
                }
            },
            onError = {})
    }
}

/**
 * The message service answers these calls with an untyped ApiResult<*>; the requests here read
 * only its error fields.
 */
@Suppress("UNCHECKED_CAST")
private fun ApiResult<*>.untyped(): ApiResult<Any?> = this as ApiResult<Any?>

/**
 * Zeroes the unread count of the user's stored conversation, in the entity and in its raw JSON.
 */
private fun markSessionRead(userId: Int) {
    ImCenter.upsertConversationById(userId) { conversation ->
        if (conversation.unread <= 0) {
            return@upsertConversationById false
        }
        conversation.unread = 0
        conversation.rawString = conversation.rawString.parseConversation().copy(unreadCount = 0).toJsonString()
        true
    }
}

/**
 * Marks the stored group chat message read in its raw JSON. Unknown or unparseable messages are
 * left alone.
 */
private fun markMessageRead(messageId: Long) {
    val message = ImCenter.getMessage(messageId) ?: return
    val chat = try {
        getGson().fromJson(message.rawString, GroupChatBean::class.java)
    } catch (ex: Exception) {
        null
    } ?: return
    chat.hasRead = 1
    message.rawString = chat.toJsonString()
    ImCenter.saveMessage(message)
}
