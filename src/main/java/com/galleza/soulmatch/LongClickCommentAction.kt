package com.galleza.soulmatch

// Main-thread coroutine body that only carries the captured result and does no work.
class LongClickCommentAction(val result: Any?) {
    /**
     * Returns Unit at once; result is held but never read here.
     */
    suspend operator fun invoke() = Unit
}
