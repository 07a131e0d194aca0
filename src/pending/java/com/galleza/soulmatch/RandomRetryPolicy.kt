/*
 * A retry policy whose first two failures return random values from 1 to 3, after which every call
 * returns -1; successes always return -1.
 */
package com.galleza.soulmatch

import kotlin.random.Random

class RandomRetryPolicy<T> : RetryPolicy<T>{
    private val random = Random(System.currentTimeMillis())

    // Two random retry delays in 1..3, then -1 to stop retrying
    private val delays = arrayOf(
        random.nextInt(3) + 1,
        random.nextInt(3) + 1,
        -1
    )

    private var attempt = -1

    override fun onFailure(e: Exception): Int {
        // The third failure reaches delays[2]; from then on the guard returns -1 directly.
        return if (attempt < delays.size - 1) delays[(++attempt).coerceAtMost(delays.size - 1)] else -1
    }

    override fun onSuccess(t: T): Int {
        return -1
    }
}
