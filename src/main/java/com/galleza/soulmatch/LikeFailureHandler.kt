/*
 * Ignores the failed result and shows the like failure message via showDelayed.
 */
package com.galleza.soulmatch

object LikeFailureHandler: (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        "点赞失败".showDelayed()
    }
}
