package com.galleza.soulmatch

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.bean.UserDataBean

/**
 * Dismisses the loading dialog whatever the response's content or outcome.
 */
private class UploadInfoDismissHandler(private val loading: IkLoadingDialog) : (UserDataBean) -> Unit {
    override fun invoke(data: UserDataBean) {
        loading.dismiss()
    }
}
