/*
 * Shows an API result's error message as a delayed toast, or a fixed fallback text when that
 * message is null or blank.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.ApiResult


internal object RoleUpdateResultHandler : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        val errMsg = result.errorMsg
        ToastHelper.showDelayed(
            if (errMsg.isNullOrBlank()) "操作失败" else errMsg
        )
    }
}
