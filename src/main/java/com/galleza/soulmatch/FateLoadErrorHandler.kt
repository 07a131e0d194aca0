/*
 * Maps any failed fate-list fetch to null, so the loader yields no dialog.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiUserFateListBean

object FateLoadErrorHandler : (ApiResult<ApiUserFateListBean>) -> QueueDialog? by ({
    null
})
