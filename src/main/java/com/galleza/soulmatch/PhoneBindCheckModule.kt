/*
 * Acts as a check step that posts true on nextFlag only when a logged-in user without a phone must
 * re-login to bind one. Every other path posts false.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity

class PhoneBindCheckModule : CheckModule() {
    companion object {}

    override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?) {
        AppLog.debug("PhoneBindCheckModule, 开始检查手机绑定")
        // Logged-out users pass straight through with false.
        if(UserManager.ins().isLoggedIn){

            if(!TextUtils.isEmpty(UserManager.ins().loginResult?.phone)){ // 手机号登陆
                nextFlag.postValue(false)
            } else { // 默认为第三方登陆，需要手机号绑定

                // The result arrives asynchronously, so nextFlag is posted later, from the
                // observer, instead of before pick returns.
                UserRepository.getBindPhoneStatus(UserManager.ins().loginUid)
                        .observeOnce{
                            // A null status or a disabled bind switch both fall through to false.
                            if (it?.isOpenBindPhoneEnabled() == true) {
                                /**
                                 * 如果用户是三方登陆，并且未绑定手机号，走正常流程,
                                 * 需要踢出原有登陆
                                 */
                                UserManager.ins().logout()
                                // Logout happens before true is posted and the login dialog opens,
                                // so the dialog starts from a logged-out state.
                                nextFlag.postValue(true)
                                AppLog.debug("PhoneBindCheckModule, 第三方登陆，用户未绑定手机，走正常流程, 去登陆")

                                LoginDialogActivity.start(activity, "VISITOR")
                            } else {
                                nextFlag.postValue(false)
                            }
                        }
            }
        } else { // 未登录
            nextFlag.postValue(false)
        }
    }
}
