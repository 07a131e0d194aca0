/*
 * Handles the "audiomatch" page route for logged-in users: it starts a link match from the current
 * activity and reports through the flag whether that happened.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity

class AudioMatchRouteHandler : PageRouter() {
    override fun pageName() = "audiomatch"

    override fun requiresLogin(): Boolean = true

    override fun route(
        context: Context,
        inkeUri: Uri,
        query: Any?,
        flag: SettableLiveData<Boolean>
    ) {
        AppLog.debug(formatLogMessage("uri = $inkeUri"))
        val activity = FunctionRunnable.AppStateComponent.currentActivity
        // Only a FragmentActivity can start the match, so any other activity, or a null one, posts
        // false.
        if (activity is FragmentActivity) {
            MatchManager.startLinkMatch(activity, 1)

            flag.postValue(true)
        } else flag.postValue(false)

    }


    companion object{}
}
