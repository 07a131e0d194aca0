/*
 * Shows a toast with the result's error message, or a fixed failure text when that message is null
 * or blank.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ToastHelper

internal object FamilyDetailActivityOnServiceDisconnected2 : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        val s = it.errorMsg
        ToastHelper.showDelayed(if (s.isNullOrBlank()) "解散群组失败" else s)
    }
}
