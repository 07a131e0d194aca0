/*
 * Supplies the wrapped chat content paired with true on each call.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatContent

internal class SendEmotionContentProvider(
    private val content: GroupChatContent
) : () -> Pair<Boolean, GroupChatContent> {
    override fun invoke(): Pair<Boolean, GroupChatContent> = true to content
}
