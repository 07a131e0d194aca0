package com.galleza.soulmatch

/**
 * 通用回调接口
 * @param T 成功数据类型
 *
 * Each user of this interface decides what T is and whether it may be null; most hand over one
 * result through [onResult].
 */
fun interface ResultCallback<T> {

    fun onResult(t: T)

    /**
     * Hands over each result with its page number. onComplete carries no data.
     */
    fun onResult(t: T, page: Int) = onResult(t)

    fun onComplete() {}

    /**
     * Both callbacks return an Int to the caller, not Unit.
     */
    fun onSuccess(data: T): Int {
        onResult(data)
        return 0
    }

    fun onError(e: Exception): Int = -1
}
