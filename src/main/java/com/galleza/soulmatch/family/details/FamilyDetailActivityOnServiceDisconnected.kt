/*
 * Handles a dialog button by asking ChatGroupFamilyService to delete the group for the activity's
 * familyId. On success it finishes the activity, passes -1 to FamilyServer's update, shows a
 * toast, calls removeFlash for the family and refreshes the message id. Failures go to
 * FamilyDetailActivityOnServiceDisconnected2.
 */
package com.galleza.soulmatch.family.details

import android.content.DialogInterface
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.FamilyRepository
import com.galleza.soulmatch.FamilyServer
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.refreshFamilyMessageId
import com.galleza.soulmatch.family.http.ApiChatGroupDeleteParams

class FamilyDetailActivityOnServiceDisconnected(
        private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        activity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
            deleteGroup(ApiChatGroupDeleteParams(activity.familyId))
        }, {
            activity.finish()
            FamilyServer.getInstance().update(-1)
            ToastHelper.showDelayed("解散群组成功")
            FamilyRepository.getInstance().removeFlash(activity.familyId)
            refreshFamilyMessageId()
        }, FamilyDetailActivityOnServiceDisconnected2)
        // The dialog is dismissed as soon as the request starts, without waiting for its result.
        di.dismiss()
    }
}
