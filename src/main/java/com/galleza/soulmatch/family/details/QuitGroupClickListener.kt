/*
 * Confirm action of a dialog that asks the server to leave the family group.
 * launchRequestForActivity runs quitGroup on ChatGroupFamilyService with the activity's familyId,
 * then calls the success or failure lambda.
 */
package com.galleza.soulmatch.family.details

import android.content.DialogInterface
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.FamilyRepository
import com.galleza.soulmatch.FamilyServer
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.family.http.ApiChatGroupQuitParams
import com.galleza.soulmatch.launchRequestForActivity

class QuitGroupClickListener(
    private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        activity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
            quitGroup(ApiChatGroupQuitParams(activity.familyId))
        }, {
            activity.finish()
            FamilyServer.getInstance().update(-1)
            ToastHelper.showDelayed("退出群组成功")
            // Reset the cached family's level data after leaving the group
            activity.familyEntity?.let {
                it.fLevel = 0
                it.flTotal = 0
                FamilyRepository.getInstance().saveModel(it)
            }
        }, {
            val message = it.errorMsg
            // Falls back to the fixed failure text when errorMsg is null or blank, then re-checks
            // the family status.
            ToastHelper.showDelayed(if (message.isNullOrBlank()) "退出群组失败" else message)
            activity.checkFamilyStatus()
        })
        // The ?. skips dismissal when di is null.
        di?.dismiss()
    }
}
