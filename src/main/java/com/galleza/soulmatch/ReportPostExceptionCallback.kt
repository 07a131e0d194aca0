/*
 * Ignores the Throwable and shows one fixed message through ToastHelper.showDelayed.
 */
package com.galleza.soulmatch

object ReportPostExceptionCallback : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        ToastHelper.showDelayed("\u4e3e\u62a5\u52a8\u6001\u5931\u8d25")
    }
}
