package com.galleza.soulmatch.message

import com.galleza.soulmatch.ApiResult

import com.galleza.soulmatch.FamilyManager
import com.galleza.soulmatch.FamilyMessageHelper
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean

internal object ConversationFragmentCheckSelfFamily2 : (ApiResult<ApiChatGroupCheckBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupCheckBean>) {
        // A missing data or family falls back to -1. The id is set before the message id refresh
        // so the refresh sees it.
        FamilyManager.getInstance().setFamilyIdAsync(result.data?.family?.fid ?: -1)
        FamilyMessageHelper.refreshFamilyMessageId()
    }
}
