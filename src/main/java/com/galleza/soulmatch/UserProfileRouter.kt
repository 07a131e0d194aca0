/*
 * Opens the profile editor for the logged-in user. It posts false to state when no user is logged
 * in, and true after starting the editor.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

class UserProfileRouter : PageRouter() {

    override fun route(
        context: Context,
        uri: Uri,
        args: Any?,
        state: SettableLiveData<Boolean>
    ) {
        // The uid is logged before the login check runs.
        AppLog.debug(("handle $uri, ${UserManager.ins().getLoginUid()}").formatLogMessage())
        if (!UserManager.ins().isLoggedIn()) {
            state.postValue(false)
            return
        }

        UserInfoEditActivity.Builder(
            context,
            UserManager.ins().getLoginUid()
        ).start()
        state.postValue(true)
    }

    override fun pageName() = "userprofile"

    override fun requiresLogin() = true

    companion object
}
