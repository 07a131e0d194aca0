/*
 * Shows a delayed toast for a failed comment post: the result's error message, or fixed fallback
 * text when that is null or blank.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineComment

val PostCommentErrorToast = { result: ApiResult<TimelineComment?> ->
    val errorMsg = result.errorMsg
    if (errorMsg.isNullOrBlank()) {
        ToastHelper.showDelayed("发送评论失败")
    } else {
        ToastHelper.showDelayed(result.errorMsg)
    }
}
