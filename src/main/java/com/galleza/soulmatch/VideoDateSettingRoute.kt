/*
 * Maps the "videodatesetting" page name to starting VideoDateSettingActivity.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import com.galleza.soulmatch.link.VideoDateSettingActivity

/**
 * "videodatesetting": the video date settings screen.
 */
class VideoDateSettingRoute : PageRouter() {

    override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
        VideoDateSettingActivity.Starter().start(context)
        // Reports true as soon as the start is requested.
        state.postValue(true)
    }

    override fun pageName() = "videodatesetting"

    override fun requiresLogin() = true
}
