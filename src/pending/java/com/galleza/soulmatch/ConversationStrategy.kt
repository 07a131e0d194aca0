package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageListParam
import kotlinx.coroutines.Job

class ConversationStrategy {

    /**
     * Each page request reschedules this same property with the next version id, so paging
     * continues until a page comes back with no chats. Both failure callbacks report
     * NETWORK_ERROR.
     */
    val strategyInvoker: (Long, ConversationRepository, ((StrategyStatus) -> Unit)?) -> Job = {
            versionId, repo, statusCallback ->
        ZypLog.e("ConversationStrategy execute versionId: $versionId".formatLogMessage())
        ApiRequester.request(
            MessageListService::class.java,
            { service -> service.fetchMessageList(ApiV2MessageListParam(versionId)) },
            { result ->
                if (result.chats.isEmpty()) {
                    // An empty page ends paging here and nothing is stored.
                    statusCallback?.invoke(StrategyStatus.EMPTY)
                } else {
                    result.chats.map { it.parseConversation() }
                        .filter { conv ->
                            conv.userId != 1 && !conv.isDeleted
                        }
                        // 只保留有效的conversation
                        .map {
                            it.toConversationEntity()
                        }
                        .let { validConversations ->
                            when {
                                // markVersions is only called when at least one conversation
                                // survives the filter. The list is spread into its vararg.
                                validConversations.isNotEmpty() -> repo.markVersions(*validConversations.toTypedArray())
                            }
                        }

                    if (!result.hasMore() && result.chats.isEmpty()) {
                        statusCallback?.invoke(StrategyStatus.IDLE)
                    } else {
                        // 进行下一页拉取
                        TaskScheduler.submit {
                            strategyInvoker(result.nextVersionId, repo, statusCallback)
                        }
                    }
                }
            },
            { statusCallback?.invoke(StrategyStatus.NETWORK_ERROR) },
            onError = { statusCallback?.invoke(StrategyStatus.NETWORK_ERROR) },
            interceptor = SuccessFilter
        )
    }

    fun execute(repo: ConversationRepository, callback: ((StrategyStatus) -> Unit)?) {
        // Resumes from the version id last stored in the repository.
        val lastVersionId = repo.getConversationVersionId()
        this.scheduleVersion(repo = repo, versionId = lastVersionId, statusCallback = callback)
    }

    fun scheduleVersion(repo: ConversationRepository, versionId: Long, statusCallback: ((StrategyStatus) -> Unit)?) {
        TaskScheduler.submit {
            strategyInvoker(versionId, repo, statusCallback)
        }
    }

    /**
     * 查询指定 versionId 的会话
     */
    fun executeVersion(repo: ConversationRepository, versionId: Long, strategyCallback: ((StrategyStatus) -> Unit)?) {
        // This looks up a single version instead of paging on from it.
        TaskScheduler.submit(VersionFetchAction(versionId, repo, strategyCallback))
    }

}
