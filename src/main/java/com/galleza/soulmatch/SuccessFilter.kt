/*
 * Passes a message list response only when its errorCode is 0, the same test as SuccessCheck.
 * strategyInvoker uses this one.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageListBean

object SuccessFilter: (ApiV2MessageListBean) -> Boolean {
    override fun invoke(result: ApiV2MessageListBean): Boolean {
        return when {
            result.errorCode == 0 -> true
            else -> false
        }
    }
}
