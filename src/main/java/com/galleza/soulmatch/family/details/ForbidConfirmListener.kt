package com.galleza.soulmatch.family.details

import android.content.DialogInterface
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.showDelayed

class ForbidConfirmListener(private val activity: FamilyDetailActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        activity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
            val familyId = activity.familyId
            // uid -1 applies the switch to the whole group; the flag is the inverse of the current state
            val param = ApiChatGroupForbiddenParams(
                familyId,
                -1,
                if (activity.familyForbidStatus) 0 else 1
            )
            forbidMembers(param)
        }, {
            // Reloading the status after success means the next toggle inverts the fresh state,
            // not a stale one.
            activity.loadForbidStatus()
            (it.errorMsg?.takeIf { msg -> msg.isNotBlank() } ?: "操作成功").showDelayed()
        }, {
            (it.errorMsg?.takeIf { msg -> msg.isNotBlank() } ?: "操作失败").showDelayed()
        })
        // Dismissal follows the request call; any exception it throws is ignored so the click
        // cannot crash.
        try {
            di?.dismiss()
        } catch (_: Exception) {
        }
    }
}
