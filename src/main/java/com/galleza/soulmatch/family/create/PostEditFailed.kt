/*
 * Handles a failed group edit by showing the server's error message, or a fixed fallback when that
 * message is null or blank, and then dismissing the loading dialog.
 */
package com.galleza.soulmatch.family.create

import android.app.Dialog
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ToastHelper

internal class PostEditFailed(
    private val loading: Dialog
) : (ApiResult<*>) -> Unit {

    override fun invoke(it: ApiResult<*>) {
        it.getErrorMsg().let { message ->
            ToastHelper.showDelayed(if (!message.isNullOrBlank()) message else "修改群组资料失败")
        }
        DialogHelper.dismiss(loading)
    }
}
