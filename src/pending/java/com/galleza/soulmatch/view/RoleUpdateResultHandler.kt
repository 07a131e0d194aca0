package com.galleza.soulmatch.view

import com.galleza.soulmatch.RequestResult
import com.galleza.soulmatch.ToastHelper

internal object RoleUpdateResultHandler : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // A generic failure text is shown when the result has no error message.
        val errMsg = result.getErrorMsg()
        ToastHelper.showDelayed(
            if (errMsg.isNullOrBlank()) "操作失败" else errMsg
        )
    }
}
