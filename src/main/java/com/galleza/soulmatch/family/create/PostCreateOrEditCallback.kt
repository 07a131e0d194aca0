/*
 * Handles the create-or-edit group result by showing a toast and then closing the loading dialog
 * it was built with.
 */
package com.galleza.soulmatch.family.create

import android.app.Dialog
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.family.http.ApiChatGroupAddBean

internal class PostCreateOrEditCallback(private val loading: Dialog) :
    (ApiResult<ApiChatGroupAddBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupAddBean>) {
        // A null or blank error message falls back to the fixed text.
        val message = result.getErrorMsg()?.takeIf { it.isNotBlank() } ?: "创建群组失败"
        ToastHelper.showDelayed(message)
        DialogHelper.dismiss(loading)
    }
}
