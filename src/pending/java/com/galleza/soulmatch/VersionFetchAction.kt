package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageListParam
import kotlinx.coroutines.Job

class VersionFetchAction(
    private val versionId: Long,
    private val repo: ConversationRepository,
    private val strategyCallback: ((StrategyStatus) -> Unit)?
): () -> Job {
    /**
     * For example, versionId 42 requests 41 and keeps the chat whose versionId is 42.
     */
    override fun invoke() = ApiRequester.request(
        MessageListService::class.java,
        // 用 versionId - 1 进行查询，然后过滤出当前 versionId 的会话
        { service -> service.fetchMessageList(ApiV2MessageListParam(versionId - 1)) },
        { result ->
            val conversations = result.chats.map { it.parseConversationEntity() }
            // Only the first match is stored.
            val found = conversations.firstOrNull { it.versionId == versionId }
            if (found != null) {
                repo.saveConversations(found)
                strategyCallback?.invoke(StrategyStatus.EMPTY)
            } else {
                strategyCallback?.invoke(StrategyStatus.IDLE)
            }
        },
        { strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR) },
        onError = { strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR) },
        interceptor = SuccessCheck
    )
}
