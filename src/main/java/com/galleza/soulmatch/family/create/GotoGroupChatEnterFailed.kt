/*
 * Handles a failed join-room result. It shows the server's error message, or a fixed fallback when
 * that message is null or blank, then runs the parent's callback.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ToastHelper

internal class GotoGroupChatEnterFailed(
    private val parent: GotoGroupChatOnResult
) : (ApiResult<*>) -> Unit {

    override fun invoke(ret: ApiResult<*>) {
        ret.getErrorMsg().let {
            ToastHelper.showDelayed(if (!it.isNullOrBlank()) it else "进入交友大厅失败")
        }
        parent.callback()
    }
}
