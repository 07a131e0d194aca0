/*
 * An Rx Action0 that, when invoked, only calls refreshFamilyMessageId.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.refreshFamilyMessageId
import rx.functions.Action0

/**
 * Rx 回调动作。
 */
internal object ConversationCleanupAction : Action0 {
    override fun call() {
        refreshFamilyMessageId()
    }
}
