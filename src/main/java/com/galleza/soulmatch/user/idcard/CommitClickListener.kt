/*
 * Submits the uploaded ID card images when the commit button is tapped. Taps flagged by
 * ImageUtil.isDoubleClick are dropped. Otherwise a main-thread coroutine passes UserApi and three
 * blocks to the fragment's launchRequestForFragment: one builds and sends the request, one follows
 * up on success, one reports failure.
 */
package com.galleza.soulmatch.user.idcard

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.http.IdCardUploadInfo
import com.galleza.soulmatch.launchRequestForFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @描述: 点击监听器
 */
class CommitClickListener(private val fragment:UploadFragment):View.OnClickListener{


    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            fragment.launchRequestForFragment(
                UserApi::class.java,
                { service ->
                    val user = UserManager.ins()
                    // The request takes userId, both image URLs and sourceFrom from the fragment
                    // at tap time, and the session id from UserManager.
                    val idCardInfo = IdCardUploadInfo(
                        fragment.userId,
                        user.sessionId,
                        1,
                        fragment.profilePhotoUrl,
                        fragment.nationalEmblemUrl,
                        1,
                        fragment.sourceFrom
                    )
                    service.uploadIdCard(idCardInfo)
                },
                {
                    val activity = fragment.activity
                    // The verifying screen and the result are passed on only when the host
                    // activity is a UserIdCardActivity. In any other host this block does nothing.
                    if (activity is UserIdCardActivity) {
                        activity.showVerifying()
                        activity.sendResult()
                    }
                },
                {
                    // This block shows one fixed upload-failure string and uses no server message.
                    ToastHelper.showDelayed(fragment.resources.getString(R.string.upload_photo_fail))
                }
            )
        }.createOwnerLifecycleJob(view)
    }
}
