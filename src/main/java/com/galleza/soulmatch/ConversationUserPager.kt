/*
 * Pages through stored conversations, turning each entry into the contact user it names. The
 * factory yields null when no lazy list is available. hasMore and nextPage delegate to the inner
 * iterator, which moves the pager's shared cursor. The size is read once, so entries added later
 * are not paged.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.ConversationBean
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import io.objectbox.query.LazyList

class ConversationUserPager private constructor(private val entities: LazyList<ConversationEntity>, private val pageCount: Int) {
    companion object Factory {
        fun create(pageCount: Int): ConversationUserPager? {
            return ImCenter.conversationsLazy()?.let {
                ConversationUserPager(it, pageCount)
            }
        }
    }

    private var cursor = 0
    private var totalSize = entities.size

    private val iterator: ConversationIterator = ConversationIterator()

    fun hasMore(): Boolean {
        return iterator.hasNext()
    }

    fun nextPage(): List<UserModel> {
        return iterator.readPage()
    }

    inner class ConversationIterator : Iterator<Any?> {
        override fun hasNext(): Boolean = cursor < totalSize

        override fun next(): List<UserModel?> {
            return readPage()
        }

        fun readPage(): MutableList<UserModel> {
            val users = mutableListOf<UserModel>()
            // Stops at pageCount users or at the end; family conversations, unparsable JSON and
            // null or official users are skipped but still advance the cursor. With pageCount 2
            // over family, A, official B, C, the page is A, C and the cursor ends at 4.
            while (users.size != pageCount && cursor < totalSize) {
                val entity: ConversationEntity? = entities.get(cursor++)
                if (entity?.conversationKey == "family") continue
                val content: String = entity?.rawString ?: ""
                val bean = try {
                    getGson().fromJson(content, ConversationBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        AppLog.error("$e")
                    }
                    null
                }
                val user = bean?.contactUser
                if (user != null && !user.isOfficial()) {
                    users.add(user)
                }
            }
            return users
        }
    }

}
