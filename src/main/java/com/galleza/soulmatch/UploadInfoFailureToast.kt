/*
 * Callback that ignores the response and shows one fixed message.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.UserDataBean

private object UploadInfoFailureToast : (UserDataBean) -> Unit {
    override fun invoke(data: UserDataBean) {
        "修改失败".showDelayed()
    }
}
