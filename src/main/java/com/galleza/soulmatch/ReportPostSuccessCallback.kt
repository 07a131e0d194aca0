/*
 * Ignores the ApiResult and shows a message unlike the report error callbacks'.
 */
package com.galleza.soulmatch

object ReportPostSuccessCallback : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        ToastHelper.showDelayed("\u4e3e\u62a5\u52a8\u6001\u6210\u529f")
    }
}
