/*
 * A private singleton function that returns a MessageEntity's versionId as a Long.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.MessageEntity

private object MessageVersionId : (MessageEntity) -> Long {
    override fun invoke(message: MessageEntity): Long = message.versionId
}
