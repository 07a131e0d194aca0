/*
 * Ignores the ApiResult and shows the same toast text as ReportPostExceptionCallback.
 */
package com.galleza.soulmatch

object ReportPostErrorCallback : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        ToastHelper.showDelayed("\u4e3e\u62a5\u52a8\u6001\u5931\u8d25")
    }
}
