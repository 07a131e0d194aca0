/*
 * Sends the uploaded avatar URL and a fetched token to the user-info update endpoint, then applies
 * the outcome to CompleteInfoActivity. AvatarUploadHandler creates it only after a successful
 * upload. The RxJava callback call forwards the emitted token to updateAvatar, and the request
 * blocks there update the activity's avatar fields.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiUserUpdateInfoParam
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import rx.functions.Action1

internal class AvatarUploadSubscriber(private val handler: AvatarUploadHandler, val result: UploadResult) : Action1<String> {
    override fun call(yd_token: String) {
        updateAvatar(yd_token)
    }

    fun updateAvatar(yd_token: String) {
        val activity = handler.activity
        launchRequestForActivity(
            activity,
            UserApi::class.java,
            call = {
                val updateUserInfoParam = ApiUserUpdateInfoParam(null, result.urlOrEmpty, null, -1, null, null, yd_token)
                updateUserInfo(updateUserInfoParam)
            },
            responseBlock = {
                activity.avatarUploadSuccess = true
                if (it.data != null) {
                    // avatarUrl only advances when the response carries data, so the error block
                    // below falls back to the last accepted image.
                    activity.avatarUrl = result.urlOrEmpty
                }
            },
            responseErrorBlock = {
                ToastHelper.showDelayed(it.errorMsg?.takeIf(String::isNotBlank) ?: activity.resources.getString(R.string.net_tips))
                activity.findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(activity.avatarUrl)
            },
            serviceErrorBlock = {
                activity.avatarChecking = false
                activity.nextCheckEnable()
            },
            predicate = {
                return@launchRequestForActivity it.errorCode == 0
            }
        )
    }
}
