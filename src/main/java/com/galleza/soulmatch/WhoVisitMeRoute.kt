package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

/**
 * "whovisitme": the list of who looked at the user's page, unlocked for a VIP (as the mine tab
 * opens it, with the logged-in user's VIP state).
 */
class WhoVisitMeRoute : PageRouter() {

    override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
        UserWatchMeActivity.IntentLauncher(context, UserManager.ins().getUserModel()?.isVip() == true).start()
        state.postValue(true)
    }

    override fun pageName() = "whovisitme"

    override fun requiresLogin() = true
}
