package com.galleza.soulmatch

object CancelLikeFailureHandler: (RequestFailure<*>) -> Unit {
    /**
     * Every cancel-like failure shows one fixed message; the failure is not inspected.
     */
    override fun invoke(it: RequestFailure<*>) {
        "取消点赞失败".showDelayed()
    }
}
