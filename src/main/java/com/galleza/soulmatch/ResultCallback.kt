package com.galleza.soulmatch

/**
 * 通用回调接口
 * @param T 成功数据类型
 */
interface ResultCallback<T> {

    /**
     * Both callbacks return an Int to the caller, not Unit.
     */
    fun onSuccess(data: T): Int

    fun onError(e: Exception): Int
}
