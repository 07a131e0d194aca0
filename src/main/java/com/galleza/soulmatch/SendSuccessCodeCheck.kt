/*
 * Treats a message send response as successful when its error code is 0 or 5005.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageSendBean

object `SendSuccessCodeCheck` : (ApiV2MessageSendBean) -> Boolean {
  override fun invoke(bean: ApiV2MessageSendBean): Boolean {
    return bean.errorCode == 0 || bean.errorCode == 5005
  }
}
