/*
 * Fetches a single conversation by version id. It requests the list page for versionId - 1 and
 * saves the first returned chat whose versionId matches exactly. Requests that fail or throw
 * report NETWORK_ERROR, a saved match reports IDLE, and no match reports EMPTY.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageListParam
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VersionFetchAction(
    private val versionId: Long,
    private val repo: ConversationRepository,
    private val strategyCallback: ((StrategyStatus) -> Unit)?
): () -> Job {
    override fun invoke(): Job = GlobalScope.launch(Dispatchers.Main) {
        val result = try {
            // 用 versionId - 1 进行查询，然后过滤出当前 versionId 的会话
            ApiRequester.service(MessageService::class.java).listMessages(ApiV2MessageListParam(versionId - 1))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null
        }
        if (result == null || !SuccessCheck(result)) {
            strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
            // Returning here means chats are never read from a failed response.
            return@launch
        }
        val conversations = result.chats.map { it.parseConversationEntity() }
        // Example: for versionId 42 the request asks for 41. Chats at 43 or beyond are ignored,
        // and no further page is fetched. Unlike strategyInvoker, the match is not filtered by
        // userId or deleted state.
        val found = conversations.firstOrNull { it.versionId == versionId }
        if (found != null) {
            repo.saveConversations(found)
            strategyCallback?.invoke(StrategyStatus.IDLE)
        } else {
            strategyCallback?.invoke(StrategyStatus.EMPTY)
        }
    }
}
