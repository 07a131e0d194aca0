/*
 * Handles a chat-group check result: hands FamilyServer.update the family fid, or -1 if data,
 * family or fid is null, then calls refreshFamilyMessageId.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.ApiResult

import com.galleza.soulmatch.FamilyServer
import com.galleza.soulmatch.refreshFamilyMessageId
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean

internal object ConversationFragmentCheckSelfFamily2 : (ApiResult<ApiChatGroupCheckBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupCheckBean>) {
        FamilyServer.getInstance().update(result.data?.family?.fid ?: -1)
        refreshFamilyMessageId()
    }
}
