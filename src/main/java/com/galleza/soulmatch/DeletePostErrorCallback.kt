/*
 * Ignores the ApiResult and shows the same toast text as DeletePostExceptionCallback.
 */
package com.galleza.soulmatch

object DeletePostErrorCallback : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        ToastHelper.showDelayed("\u5220\u9664\u52a8\u6001\u5931\u8d25")
    }
}
