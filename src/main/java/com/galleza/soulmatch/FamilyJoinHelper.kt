package com.galleza.soulmatch

import android.content.Context
import com.galleza.soulmatch.family.http.ApiChatGroupJoinParams

/**
 * Sends the application to join a family (api/chatgroup/family_apply).
 */
object FamilyJoinHelper {

    /**
     * [onResult] hears true when the server took the application; a refusal shows the server's
     * message and gives false.
     */
    fun joinFamily(context: Context, familyId: Int, onResult: (Boolean) -> Unit = {}) {
        launchRequest(
            ChatGroupFamilyService::class.java,
            { clearPickTargetAndResetUi(ApiChatGroupJoinParams(familyId, "")) },
            onSuccess = { onResult(true) },
            onFailure = {
                it.errorMsg?.takeIf { msg -> msg.isNotBlank() }?.let { msg -> ToastHelper.showDelayed(msg) }
                onResult(false)
            }
        )
    }
}
