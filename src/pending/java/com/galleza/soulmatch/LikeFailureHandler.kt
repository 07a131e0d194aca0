package com.galleza.soulmatch

object LikeFailureHandler: (RequestFailure<*>) -> Unit {
    /**
     * Every like failure shows one fixed message; the failure is not inspected.
     */
    override fun invoke(it: RequestFailure<*>) {
        "点赞失败".showDelayed()
    }
}
