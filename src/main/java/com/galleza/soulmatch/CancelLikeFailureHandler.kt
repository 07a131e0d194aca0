/*
 * Ignores the failed result and shows the cancel-like failure message via showDelayed.
 */
package com.galleza.soulmatch

object CancelLikeFailureHandler: (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        "取消点赞失败".showDelayed()
    }
}
