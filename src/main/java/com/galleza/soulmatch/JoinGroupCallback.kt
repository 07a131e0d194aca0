/*
 * Handles a group join result by toasting its error message, or fixed text when that is blank, and
 * then calls callback with false.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean

class JoinGroupCallback(private val callback: (Boolean) -> Unit) : Function1<ApiResult<ApiChatGroupGroupsInfoBean>, Unit> {

    override fun invoke(apiResult: ApiResult<ApiChatGroupGroupsInfoBean>) {
        val message = if (apiResult?.errorMsg.isNullOrBlank()) "进入群聊失败" else apiResult?.errorMsg
        ToastHelper.showDelayed(message)

        callback.invoke(false)
    }
}
