/*
 * Handles a failed group-info result. It shows the server's error message, or a fixed fallback
 * when that message is null or blank, then runs the callback so the caller's follow-up steps still
 * happen.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo

internal class GotoGroupChatResultFailed(
    private val callback: () -> Unit
) : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {

    override fun invoke(ret: ApiResult<ApiChatGroupFamilyGroupInfo>) {
        ret.getErrorMsg().let {
            ToastHelper.showDelayed(if (!it.isNullOrBlank()) it else "进入交友大厅失败")
        }
        callback.invoke()
    }
}
