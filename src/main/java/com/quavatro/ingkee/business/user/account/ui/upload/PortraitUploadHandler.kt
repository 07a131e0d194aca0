package com.quavatro.ingkee.business.user.account.ui.upload

import android.app.Activity
import android.content.Context
import com.galleza.soulmatch.MessageDispatcher
import com.galleza.soulmatch.UploadResult
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.business.user.account.ui.event.AvatarChangedEvent
import de.greenrobot.event.EventBus

/**
 * Reports one portrait upload that UploadHelper.uploadImage runs. With showLoading a loading
 * dialog covers the screen while the file is sent. A finished upload posts message 1011 with
 * error code 0 and the file's url as payload; before that, an AvatarChangedEvent carrying the
 * local file (set with setPortraitPath) lets the screens show it at once. A failed upload posts
 * 1011 with error code -1.
 */
class PortraitUploadHandler(private val context: Context, private val showLoading: Boolean) {
    private var portraitPath: String? = null
    private var loading: LoadingDialog? = null

    fun setPortraitPath(path: String?) {
        portraitPath = path
    }

    internal fun onUploadStart() {
        if (showLoading && context is Activity && !context.isFinishing) {
            loading = LoadingDialog(context).apply { show() }
        }
    }

    internal fun onUploadResult(result: UploadResult) {
        loading?.dismiss()
        loading = null
        val url = result.url
        if (result.isSuccess && !url.isNullOrEmpty()) {
            portraitPath?.let { EventBus.getDefault().post(AvatarChangedEvent("file://$it")) }
            MessageDispatcher.getInstance().post(MSG_PORTRAIT_UPLOADED, 0, 0, url)
        } else {
            MessageDispatcher.getInstance().post(MSG_PORTRAIT_UPLOADED, -1, 0, null)
        }
    }

    companion object {
        /** The message the portrait screens listen to for the upload's end. */
        const val MSG_PORTRAIT_UPLOADED = 1011
    }
}
