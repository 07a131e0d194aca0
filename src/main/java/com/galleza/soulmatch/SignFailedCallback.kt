/*
 * Shows a delayed toast saying the sign-in failed, whatever the result holds.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiCommonSignBean

val SignFailedCallback = { it: ApiResult<ApiCommonSignBean> ->
    ToastHelper.showDelayed("签到失败，请再试试吧")
}
