/*
 * Declares reading a conversation version id, by default through versionId, and marking
 * conversations' versions.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.ConversationEntity

interface ConversationVersionSource {
    fun getConversationVersionId(selector: (ConversationEntity) -> Long = { conversation -> conversation.versionId }): Long

    fun markVersions(vararg conv: ConversationEntity)
}
