/*
 * Shows a delayed toast with the result's error text, or a fixed fallback message when that text
 * is blank.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageBatchSendBean

object BatchSendErrorHandler : (ApiResult<ApiV2MessageBatchSendBean>) -> Unit by ({
    ToastHelper.showDelayed(it.errorMsg.takeIf { msg -> !msg.isNullOrBlank() } ?: "一键搭讪失败")
})
