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
internal fun loadUserConversation(userId: Int, onSuccess: (() -> Unit)?) {
    ConversationStore.enqueueJob {
        // user id 1 is the system account
        val contactType = if (userId == 1) {
            ConversationContactType.SYSTEM
        } else {
            ConversationContactType.NORMAL
        }
        requestScope.request(MessageApi::class.java,
            {
                deleteSession(
                    ConversationParam(
                        userId = userId,
                        contactType = contactType.value
                    )
                )
            },
            requestSuccess = {
                onSuccess?.invoke()
                ConversationStore.markSessionRead(userId)
            },
            requestError = {
                ToastHelper.showDelayed(errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}

internal fun readConversation(userId: Int) {
    readConversationByKey(userId.toString())
}

internal fun readConversationByKey(conversationKey: String) {
    AppLog.debug("ConversationAction readConversation".logFormat())
    // Returns false without touching the entity or calling the server when nothing is unread.
    ConversationStore.updateConversation(conversationKey) { conversation ->
        if (conversation.unread <= 0) {
            return@updateConversation false
        }
        // The unread field and the unread count inside the raw JSON are both zeroed so they stay
        // in step.
        val bean = conversation.rawString.toConversationBean().copy(unreadCount = 0)
        conversation.unread = 0
        conversation.rawString = bean.toJsonString()
        // The server clear is queued after the local change, and its failures are ignored, so the
        // conversation stays read locally even if the request fails.
        ConversationStore.enqueueJob {
            requestScope.request(MessageApi::class.java,
                {
                    cleanUnread(
                        ConversationParam(
                            userId = bean.userId,
                            contactType = bean.contactType
                        )
                    )
                },
                requestException = {})
        }
        true
    }
}

internal fun stickConversation(conversation: ConversationBean,
                               stick: Int,
                               onSuccess: (() -> Unit)? = null) {
    ConversationStore.enqueueJob {
        requestScope.request(MessageApi::class.java,
            {
                stickSession(
                    ApiV2MessageStickParam(
                        conversation.userId,
                        stick
                    )
                )
            },
            requestSuccess = {
                ConversationStore.requestStatusAt(conversation.versionId, null)
                onSuccess?.invoke()
            },
            requestError = {
                ToastHelper.showDelayed(errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}

/**
 * Runs with no unread check and always returns true.
 */
internal fun markFamilyRead() {
    ConversationStore.updateConversation("family") { conversationEntity ->
        val bean = conversationEntity.rawString.toFamilyConversationBean().copy(unreadCount = 0)
        conversationEntity.unread = 0
        val old = conversationEntity.lastMessage.target
        val chat: GroupChatBean? = try {
            // A missing raw string becomes "", which Gson parses to null, so the message rewrite
            // is skipped.
            gson().fromJson(old?.rawString ?: "", GroupChatBean::class.java)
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
            lastChat.toMessageEntity()?.let {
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
    ConversationStore.enqueueJob {
        // Local unread counts change only after the server call succeeds.
        requestScope.request(MessageApi::class.java,
            { cleanAllUnread() },
            requestSuccess = {
                ConversationStore.filterConversations { conversationEntity ->
                    if (conversationEntity.unread > 0 && conversationEntity.conversationKey != "family") {
                        conversationEntity.unread = 0
                        val parsed: ConversationBean? = try {
                            gson().fromJson(conversationEntity.rawString, ConversationBean::class.java)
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
            requestError = {
                ToastHelper.showDelayed(errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}


/**
 * Runs onSuccess before clearing the local store.
 */
internal fun syncConversations(onSuccess: (() -> Unit)? = null) {
    ConversationStore.enqueueJob {
        requestScope.request(MessageApi::class.java,
            { deleteAllSessions() },
            requestSuccess = {
                onSuccess?.invoke()
                ConversationStore.clearConversations()
            },
            requestError = {
                ToastHelper.showDelayed(errorMsg.let { if (it.isNullOrBlank()) "失败" else it })
            })
    }
}

internal fun refreshFamilyMessageId() {
    ConversationStore.enqueueJob {
        val conversationEntity = ConversationStore.getConversation("family")
        val rawFamilyGroupMsgId = try {
            val raw = conversationEntity?.lastMessage?.target?.rawString
            // A missing msgid, no stored message, or a non-numeric value all give 0.
            val msgId = raw.extractJsonValue("msgid")
            msgId?.toLong() ?: 0L
        } catch (ex: NumberFormatException) {
            0L
        }
        requestScope.request(FamilyApi::class.java,
            { fetchFamilyGroupMessage(rawFamilyGroupMsgId) },
            requestSuccess = {
                data?.let { family ->
                    // 标记为家族
                    family.contactType = ConversationContactType.FAMILY.value
                    val hasFamily = data?.hasFamily() ?: return@let
                    // Skipped when the server's last msgId equals the stored one. A stored 0 never
                    // counts as unchanged.
                    if (rawFamilyGroupMsgId != 0L
                        && family.lastMsg.msgId == rawFamilyGroupMsgId
                    ) {
                        return@let
                    }
                    // With no family, the local family conversation is removed.
                    if (!hasFamily) {
                        ConversationStore.deleteConversation("family")
                        return@let
                    }
                    // Creates the conversation from the response when it is absent; otherwise it
                    // is merged below.
                    ConversationStore.upsertConversation("family", { family.toConversationEntity() }) { currentConversation ->
                        if (isUpToDate(family, currentConversation)) {
                            false
                        } else {
                            // Server unread adds to local unread, e.g. 3 + 2 = 5. That total is
                            // then written back into the raw JSON.
                            currentConversation.unread += family.unreadCount
                            if (currentConversation.messages.isNotEmpty()) {
                                // The replaced message is marked read before it is dropped.
                                ConversationStore.markMessageRead(currentConversation.messages[0].messageId)
                            }
                            // 只存储最新一条家族消息
                            currentConversation.messages.clear()
                            val newLastMessage = family.lastMsg.apply {
                                hasRead = if (family.unreadCount > 0) 1 else 0
                            }.toMessageEntity()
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
            requestException = {},
            responseClass = FamilyMessageResponse::class.java)
    }
}
