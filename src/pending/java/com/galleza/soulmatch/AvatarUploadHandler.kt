/*
 * On failure, restores the activity's previous avatar and clears avatarChecking; on success,
 * fetches a token via RequestHub and passes it with the result to AvatarUploadSubscriber.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

internal class AvatarUploadHandler(val activity: CompleteInfoActivity) : (UploadResult) -> Unit {

    override fun invoke(result: UploadResult) {
        if (!result.isSuccess) {
            // On failure the result's url field is shown as the message, with a fixed text when it
            // is null.
            ToastHelper.showDelayed(result.url ?: "头像上传超时，请重新上传")
            activity.findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(activity.avatarUrl)
            activity.avatarChecking = false
        } else {
            RequestHub.fetcher
                .fetch()
                .subscribe(AvatarUploadSubscriber(this, result))
        }
    }
}
