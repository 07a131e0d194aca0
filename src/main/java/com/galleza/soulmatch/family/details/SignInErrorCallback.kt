/*
 * Shows the sign-in error from the server, or a fixed retry message when it is null or blank.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.showDelayed

object SignInErrorCallback : (ApiResult<*>) -> Unit {
    override fun invoke(error: ApiResult<*>) {
        (error.errorMsg?.takeIf { it.isNotBlank() } ?: "签到失败，请稍后重试").showDelayed()
    }

}
