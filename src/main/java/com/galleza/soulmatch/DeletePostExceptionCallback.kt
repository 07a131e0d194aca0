/*
 * Ignores the Throwable and shows one fixed message through ToastHelper.showDelayed.
 */
package com.galleza.soulmatch

object DeletePostExceptionCallback : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        ToastHelper.showDelayed("\u5220\u9664\u52a8\u6001\u5931\u8d25")
    }
}
