/*
 * Feeds hand-built MessageEntity rows and beans straight into the parsing and conversion functions
 * and checks the resulting ids, keys and read flags.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.MessageEntity
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules stored messages and conversations are read back by (no store is opened). */
@RunWith(RobolectricTestRunner::class)
class MessageRulesTest {

    private fun entity(raw: String) = MessageEntity().apply { rawString = raw }

    @Test
    fun storedMessagesParseDropDeletedAndSortBySortKey() {
        // The input order is 3, bad JSON, 1, then a deleted 2. The unparsable row is skipped
        // without failing, the delete_flag 1 row is dropped, and the rest come out by ascending
        // sort_key, 10 before 30.
        val parsed = parseMessages(listOf(
            entity("""{"msgid":3,"sort_key":30}"""),
            entity("not json"),
            entity("""{"msgid":1,"sort_key":10}"""),
            entity("""{"msgid":2,"sort_key":20,"delete_flag":1}"""),
        ))
        assertEquals(listOf(1L, 3L), parsed.map { it.msgId })
    }

    @Test
    fun conversationKeepsItsUnreadCountAndAnUnseenGiftCountsAsUnread() {
        val gift = MessageBean(msgId = 7, type = MessageType.GIFT.value, isSender = 0, hasRead = 1, content = "{}")
        val entity = ConversationBean(userId = 10, unreadCount = 2, lastMsg = gift).toConversationEntity()
        assertEquals("10", entity.conversationKey)
        assertEquals(2, entity.unread)
        // The received gift was marked read (hasRead 1), yet the stored last message reads back as
        // unread; the text message below with the same flags keeps hasRead 1.
        assertEquals(0, entity.lastMessage.target.rawString.parseMessage().hasRead)
        val text = MessageBean(msgId = 8, type = MessageType.TEXT.value, isSender = 0, hasRead = 1, content = "{}")
        assertEquals(1, ConversationBean(userId = 10, lastMsg = text).toConversationEntity().lastMessage.target.rawString.parseMessage().hasRead)
    }
}
