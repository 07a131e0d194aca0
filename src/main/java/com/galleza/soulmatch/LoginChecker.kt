package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity

/**
 * The "Login" check: a logged-in user passes; otherwise the login screen opens and the link stops
 * (the launcher is finished, as the other checks do when they send the user elsewhere).
 */
class LoginChecker : CheckModule() {
    override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?) {
        if (UserManager.ins().isLoggedIn) {
            nextFlag.postValue(false)
            return
        }
        LoginDialogActivity.start(activity, "VISITOR")
        nextFlag.postValue(true)
        if (activity is LauncherActivity) {
            activity.finish()
        }
    }
}
