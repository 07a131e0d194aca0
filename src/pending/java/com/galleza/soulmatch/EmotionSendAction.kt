/*
 * Wraps a GroupChatContent as a callable that always returns true paired with that same content.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatContent

class EmotionSendAction(
    private val content: GroupChatContent
) : () -> Pair<Boolean, GroupChatContent> {
    override fun invoke(): Pair<Boolean, GroupChatContent> {
        return true to content
    }
}
