/*
 * Pages through the message list API from a version id and stores the valid conversations in a
 * ConversationRepository, reporting progress through an optional StrategyStatus callback. execute
 * reads the stored version id and passes it to scheduleVersion, which queues strategyInvoker on
 * ImCenter. executeVersion queues a VersionFetchAction, which fetches one conversation by its
 * version instead of paging. Each fetch runs as a GlobalScope coroutine on the main dispatcher, so
 * it is not bound to any caller's lifecycle.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageListParam
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConversationStrategy {

    /**
     * Each page request reschedules this same function with the next version id, so paging
     * continues until a page comes back with no chats or with no more pages. Both failure callbacks report
     * NETWORK_ERROR.
     */
    fun strategyInvoker(versionId: Long, repo: ConversationRepository, statusCallback: ((StrategyStatus) -> Unit)?): Job {
        AppLog.error("ConversationStrategy execute versionId: $versionId".formatLogMessage())
        // Because this is GlobalScope, only the returned Job can cancel the request.
        return GlobalScope.launch(Dispatchers.Main) {
            val result = try {
                ApiRequester.service(MessageService::class.java).listMessages(ApiV2MessageListParam(versionId))
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine can still stop. Any other exception
                // becomes null and is reported like a failed response.
                if (e is CancellationException) throw e
                null
            }
            if (result == null || !SuccessFilter(result)) {
                statusCallback?.invoke(StrategyStatus.NETWORK_ERROR)
            } else {
                // EMPTY ends paging, even if earlier pages were saved.
                if (result.chats.isEmpty()) {
                    statusCallback?.invoke(StrategyStatus.EMPTY)
                } else {
                    // A page whose chats are all dropped (userId 1 or deleted) saves nothing, but
                    // it still moves on to the next page or reports IDLE.
                    result.chats.map { it.parseConversation() }
                        .filter { conv ->
                            conv.userId != 1 && !conv.isDeleted()
                        }
                        // 只保留有效的conversation
                        .map {
                            it.toConversationEntity()
                        }
                        .let { validConversations ->
                            when {
                                // saveConversations is only called when at least one conversation
                                // survives the filter. The list is spread into its vararg.
                                validConversations.isNotEmpty() -> repo.saveConversations(*validConversations.toTypedArray())
                            }
                        }

                    if (!result.hasMore()) {
                        statusCallback?.invoke(StrategyStatus.IDLE)
                    } else {
                        // 进行下一页拉取
                        ImCenter.enqueueJob {
                            // The next page is queued as a new job rather than awaited, so this
                            // coroutine ends here.
                            strategyInvoker(result.nextVersionId, repo, statusCallback)
                        }
                    }
                }
            }
        }
    }

    fun execute(repo: ConversationRepository, callback: ((StrategyStatus) -> Unit)?) {
        // Paging resumes from the version id the repository last stored.
        val lastVersionId = repo.getConversationVersionId()
        this.scheduleVersion(repo = repo, versionId = lastVersionId, statusCallback = callback)
    }

    fun scheduleVersion(repo: ConversationRepository, versionId: Long, statusCallback: ((StrategyStatus) -> Unit)?) {
        ImCenter.enqueueJob {
            strategyInvoker(versionId, repo, statusCallback)
        }
    }

    /**
     * 查询指定 versionId 的会话
     */
    fun executeVersion(repo: ConversationRepository, versionId: Long, strategyCallback: ((StrategyStatus) -> Unit)?) {
        // Unlike scheduleVersion, this fetches one conversation and does not page.
        ImCenter.enqueueJob(VersionFetchAction(versionId, repo, strategyCallback))
    }

}
