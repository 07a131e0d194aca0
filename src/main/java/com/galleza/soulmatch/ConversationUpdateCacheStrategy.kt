/*
 * Buffers conversation updates in memory and writes them to the repository in batches driven by a
 * one-second ticker. setConversation stamps each entity with a due time, stores it by
 * conversationKey and starts the flush loop. The loop runs on ImRepository.dispatcher and calls
 * flush on every tick, which saves and evicts due entries. getConversation reads the cache before
 * the repository, so updates not yet written are still returned. All map access is synchronized on
 * the instance, and while no repository is set, ticks count as idle and nothing is written.
 */
package com.galleza.soulmatch

import com.cynorex.message.entity.ConversationEntity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

class ConversationUpdateCacheStrategy {
    /**
     * Access-ordered (third argument true), so iteration runs from the least to the most recently
     * read or written entry, and flush walks it in that order.
     */
    private val conversationCache = LinkedHashMap<String, ConversationEntity>(16, 0.75f, true)
    private var conversationRepository: ConversationRepository? = null
    /**
     * Ticks every DB_FLUSH_INTERVAL ms with no initial delay from construction on, and every loop
     * started by scheduleFlush receives from it.
     */
    private val tickerChannel = ticker(DB_FLUSH_INTERVAL,0)
    /**
     * Stays true while a flush loop runs; flush clears it after idle ticks so the next
     * setConversation starts a new loop.
     */
    private val flushScheduled = AtomicBoolean(false)
    private var flushCount=0
    /**
     * Counts setConversation calls per key since that key was last written; it is used only for
     * the flush log.
     */
    private val updateTimesMap = HashMap<String,Int>()

    fun setConversationRepository(conversationRepository: ConversationRepository?) {
        this.conversationRepository = conversationRepository
    }

    companion object {
        private const val DB_FLUSH_INTERVAL = 1000L // 统一定时写DB时间间隔
        private const val MAX_FLUSH=3
    }

    private fun flush() {
        synchronized(this) {
            AppLog.debug(formatLogMessage("ConversationUpdateCacheStrategy flush2DB"))
            if (conversationCache.isNotEmpty() && conversationRepository != null) {
                val currentTime = System.currentTimeMillis()
                // takeWhile stops at the first entry not yet due, so due entries that come after
                // it wait for a later tick.
                val toDelete = conversationCache.values.takeWhile { conversation ->
                    conversation.dbUpdateTimestamp <= currentTime
                }
                if (toDelete.isNotEmpty()) {
                    conversationRepository
                            ?.saveConversations(*toDelete.toTypedArray())
                    val stringBuilder = StringBuilder("ConversationUpdateCacheStrategy ")
                    updateTimesMap.forEach { (key, value) ->
                        stringBuilder.append("(key:$key, times: $value),")
                    }
                    val msg = stringBuilder.toString()
                    AppLog.debug(formatLogMessage(msg))
                    // Entries leave the cache only after the save returns, and the lock keeps
                    // setConversation from replacing them in between.
                    toDelete.forEach { conversation ->
                        conversationCache.remove(conversation.conversationKey)
                        updateTimesMap.remove(conversation.conversationKey)
                    }
                }
            }else{
                // Idle ticks raise the count to 1, 2 and 3, and the next idle tick ends the loop
                // and resets it. A cache with nothing due is not idle, and the count is never
                // reset by busy ticks.
                if(flushCount>=MAX_FLUSH){
                    flushScheduled.set(false)
                    flushCount=0
                }else{
                    flushCount+=1
                }
            }
        }
    }


    fun getConversation(conversationKey: String): ConversationEntity? {
        return getCachedConversation(conversationKey) ?: conversationRepository?.findConversationByKey(conversationKey)
    }

    fun setConversation(conversationEntity: ConversationEntity) {
        AppLog.debug(formatLogMessage("ConversationUpdateCacheStrategy setConversation conversationKey: ${conversationEntity.conversationKey}"))
        // Each set pushes the write 500 ms later: set at 10000 gives 10500, and setting that entry
        // again gives 11000. The write is never put more than 1000 ms past the current time.
        conversationEntity.dbUpdateTimestamp = minOf(if(conversationEntity.dbUpdateTimestamp==0L) System.currentTimeMillis()+DB_FLUSH_INTERVAL/2 else conversationEntity.dbUpdateTimestamp+DB_FLUSH_INTERVAL/2, System.currentTimeMillis()+DB_FLUSH_INTERVAL)
        synchronized(this) {
            // A later set for the same key replaces the earlier entity, so only its latest state
            // gets written.
            conversationCache[conversationEntity.conversationKey] = conversationEntity
            val times =  updateTimesMap[conversationEntity.conversationKey] ?: 0
            updateTimesMap[conversationEntity.conversationKey] = times + 1
        }
        scheduleFlush()
    }

    private fun getCachedConversation(conversationKey: String): ConversationEntity? {
        return synchronized(this) {
            conversationCache[conversationKey]
        }
    }

    private fun scheduleFlush() {
        // 如果已经有定时任务，直接返回
        if (flushScheduled.get()) return

        flushScheduled.set(true)
        // 启动协程
        GlobalScope.launch(context = ImRepository.dispatcher) {
            while (flushScheduled.get()) {
                tickerChannel.receive() // 等待定时器信号
                flush()
            }
        }
    }

}
