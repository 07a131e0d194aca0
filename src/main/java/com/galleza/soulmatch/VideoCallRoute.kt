package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

/**
 * "videocall": RouterComponent names this route, but no class in the tree handles the page, so it opens
 * nothing and reports false. The registration comes after the hidden-name line, so a run never
 * reaches it.
 */
class VideoCallRoute : PageRouter() {

    override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
        AppLog.debug(formatLogMessage("VideoCallRoute: no handler for $uri"))
        state.postValue(false)
    }

    override fun pageName() = "videocall"

    override fun requiresLogin() = true
}
