/*
 * Shows a toast for a failed family-group-info request, using the server error message or a fixed
 * fallback when it is null or blank.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo

object FamilyGroupInfoErrorHandler : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {
  override fun invoke(r: ApiResult<ApiChatGroupFamilyGroupInfo>) {
    val errorMsg = r.errorMsg
    ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) "进入交友大厅失败" else errorMsg)
  }
}
