package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

/**
 * The route registered under the empty pname: the home page, like a link that names no page.
 */
class DefaultRoute : PageRouter() {

    init {
        setHomeKeys(emptyArray())
    }

    override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
        HomeActivity.Starter(context, null).start()
        state.postValue(true)
    }

    override fun pageName() = ""

    override fun requiresLogin() = true
}
