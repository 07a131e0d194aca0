/*
 * Treats a profile response as successful only when its errorCode is 0.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.UserDataBean

private object UploadInfoSuccessPredicate : (UserDataBean) -> Boolean {
    override fun invoke(data: UserDataBean) = data.errorCode == 0
}
