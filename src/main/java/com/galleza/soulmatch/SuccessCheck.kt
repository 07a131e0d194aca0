/*
 * Treats a message list response as successful only when its errorCode is 0.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageListBean

object SuccessCheck: (ApiV2MessageListBean) -> Boolean {
    override fun invoke(result: ApiV2MessageListBean): Boolean {
        return result.errorCode == 0
    }
}
