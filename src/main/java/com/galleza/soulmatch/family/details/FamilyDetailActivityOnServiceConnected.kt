/*
 * Handles a click by launching a main-thread coroutine that is tied to the clicked view's
 * lifecycle, and ignores double clicks. Only a family member who has not yet signed in gets a
 * sign-in request for the family through ChatGroupFamilyService. On success it requests the family
 * info again, which FamilyDetailActivityRefreshData2 saves, and shows a toast. Failures go to
 * SignInErrorCallback.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyDetailActivityOnServiceConnected(
        private val activity: FamilyDetailActivity,
        private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The first two branches are empty, so a non-member or an already signed-in member
            // triggers no request.
            when {
                !entity.hasMembership() -> {
                }
                entity.isSignedIn() -> {
                }
                else -> {
                    activity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
                        signIn(entity.familyId())
                    }, {
                        ApiRequester.request(ChatGroupFamilyService::class.java, { fetchFamilyInfo(entity.familyId()) }, FamilyDetailActivityRefreshData2)
                        ToastHelper.showDelayed("签到成功")
                    }, SignInErrorCallback)
                }
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
