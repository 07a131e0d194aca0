/*
 * Handles the create-group result and picks failure or success by whether the response carries a
 * live id. On success the new id is loaded, stored in the form data and handed to the family store
 * before gotoGroupChat runs. The loading dialog stays open until the gotoGroupChat callback
 * dismisses it and finishes the activity.
 */
package com.galleza.soulmatch.family.create

import android.app.Dialog
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.FamilyIdStore
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserFamilyParams
import com.galleza.soulmatch.family.http.ApiChatGroupAddBean

internal class PostCreateResult(
    private val activity: FamilyCreateOrEditActivity,
    private val data: FamilyCreateOrEditActivity.FamilyCreate,
    private val loading: Dialog
) : (ApiResult<ApiChatGroupAddBean>) -> Unit {

    override fun invoke(it: ApiResult<ApiChatGroupAddBean>) {
        // A null body and a null live id both count as failure, even when the response reports no
        // error message.
        when (val liveId = it.getData()?.getLiveid()) {
            null -> {
                it.getErrorMsg().let { message ->
                    ToastHelper.showDelayed(if (!message.isNullOrBlank()) message else "创建群组失败")
                }
                DialogHelper.dismiss(loading)
            }
            else -> {
                // Example: a live id of 42 loads family 42, becomes the form's fid and is passed
                // to setFamilyIdAsync.
                UserFamilyParams.familyOf(liveId).loadFamily()
                // This must be set before gotoGroupChat, because GotoGroupChatEnterSuccess reads
                // data.fid when it opens the chat screen.
                data.setFid(liveId)
                FamilyIdStore.instance.refreshFriends().setFamilyIdAsync(liveId)
                activity.gotoGroupChat(data) {
                    DialogHelper.dismiss(loading)
                    activity.finish()
                }
            }
        }
    }
}
