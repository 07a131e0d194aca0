package com.galleza.soulmatch.view

import com.galleza.soulmatch.CommonToastUtils
import com.galleza.soulmatch.RequestResult

internal object RoleUpdateResultHandler : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // A generic failure text is shown when the result has no error message.
        val errMsg = result.getErrorMsg()
        CommonToastUtils.showDelayed(
            if (errMsg.isNullOrBlank()) "操作失败" else errMsg
        )
    }
}
