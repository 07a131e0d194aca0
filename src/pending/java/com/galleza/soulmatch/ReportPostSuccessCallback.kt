package com.galleza.soulmatch

/**
 * Shows a fixed toast when a report succeeds; the result is not read.
 */
object ReportPostSuccessCallback : (RequestResult<*>) -> Unit {
    override fun invoke(it: RequestResult<*>) {
        ToastHelper.showDelayed("\u4e3e\u62a5\u52a8\u6001\u6210\u529f")
    }
}
