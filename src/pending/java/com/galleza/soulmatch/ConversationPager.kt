/*
 * Pages through the stored conversation list and turns each entity into a suggestion item. create
 * returns null when the repository gives no list. A pager keeps one cursor, position, which
 * hasNext, nextPage and the inner PageIterator all share, so each call continues where the
 * previous one stopped. Family conversations become type 0 items carrying family info, and other
 * conversations become type 1 items carrying their contact user. Official contacts and entries
 * that fail to parse are skipped.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.FamilyConversationBean
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import io.objectbox.query.LazyList

class ConversationPager private constructor(
    private val entities: LazyList<ConversationEntity>,
    // 一页查询个数
    private val pageCount: Int
) {
    private var position = 0
    /**
     * The size is read once at construction and bounds every later page.
     */
    private var totalCount = entities.size
    private val pageIterator = PageIterator()

    fun hasNext(): Boolean = pageIterator.hasNext()

    fun nextPage(): List<SuggestionItem> = pageIterator.collectPage()


    companion object {
        fun create(pageCount: Int): ConversationPager? {
            val lazyList = ConversationRepository.conversationList() ?: return null
            return ConversationPager(lazyList, pageCount)
        }
    }

    /**
     * next and collectPage advance the outer position, so mixing this iterator with nextPage moves
     * a single cursor.
     */
    inner class PageIterator : Iterator<List<SuggestionItem>> {
        override fun next(): List<SuggestionItem> =
            collectPage()

        override fun hasNext(): Boolean = position < totalCount


        fun collectPage(): List<SuggestionItem> {
            val items = mutableListOf<SuggestionItem>()
            while (true) {
                // A page ends once pageCount items are collected or the list runs out. Skipped
                // entries do not count, so a page may consume more than pageCount entities, and
                // the last page can be short or empty.
                if (items.size == pageCount || position >= totalCount) {
                    break
                }
                // The cursor advances before parsing, so a skipped or failed entity is never
                // revisited.
                val index = position++
                val entity = entities[index]
                // A null entity goes to the else branch, where its raw string is replaced by an
                // empty string.
                if (entity?.conversationKey == "family") {
                    // add family conversation
                    val conversation =
                        try {
                            gson().fromJson(
                                entity?.rawString,
                                FamilyConversationBean::class.java
                            )
                        } catch (e: Exception) {
                            if (InkeConfig.isDebugPkg) {
                                AppLog.error(e.toString())
                            }
                            null
                        }
                    if (conversation != null) {
                        items.add(
                            SuggestionItem(
                                type = 0,
                                familyInfo = conversation.familyInfo
                            )
                        )
                    }
                } else {
                    val raw = entity?.rawString ?: ""
                    val contactConversationBean = try {
                        gson().fromJson(raw, ConversationBean::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }

                    if (contactConversationBean != null) {
                        val contactUser = contactConversationBean.contactUser
                        // Official contacts are kept out of suggestions; continue skips them
                        // without counting them toward the page.
                        if (contactUser.isOfficial()) {
                            continue
                        }

                        items.add(
                            SuggestionItem(
                                type = 1,
                                contactUser = contactUser
                            )
                        )
                    }
                }
            }
            return items
        }
    }
}
