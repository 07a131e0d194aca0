/*
 * Routes the "videomatch" page, which requires login, into a link match.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity

class VideoMatchUriHandler : PageRouter() {

    companion object {}

    override fun pageName(): String = "videomatch"

    override fun requiresLogin(): Boolean = true

    override fun route(context: Context, inkeUri: Uri, info: Any?, flag: SettableLiveData<Boolean>) {
        AppLog.debug("uri = $inkeUri".formatLogMessage())
        // The match needs the current activity to be a FragmentActivity. If it is anything else,
        // including null, the route fails with false.
        val activity = FunctionRunnable.AppStateComponent.currentActivity
        if (activity !is FragmentActivity) {
            flag.postValue(false)
            return
        }
        MatchManager.startLinkMatch(activity, 2)
        // True is posted only after the match has been started.
        flag.postValue(true)
    }

}
