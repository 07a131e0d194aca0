/*
 * Looks up the UserInfo for UserManager's loginUid on every call.
 */
package com.galleza.soulmatch

object MeUserInfoProvider : () -> UserInfo {
    override fun invoke(): UserInfo {
        return UserInfo.getInstance(UserManager.ins().loginUid)
    }
}
