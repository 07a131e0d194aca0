/*
 * Callback that only dismisses the given loading dialog and ignores the profile response.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.bean.UserDataBean

private class UploadInfoDismissHandler(private val loading: LoadingDialog) : (UserDataBean) -> Unit {
    override fun invoke(data: UserDataBean) {
        loading.dismiss()
    }
}
