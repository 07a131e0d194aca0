/*
 * Routes a link to a home tab and requires login. It reads the tab from the tabtype query
 * parameter, switches tabs in place when the context is already HomeActivity, otherwise starts it,
 * and then posts true.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

class HomeTabRoute : PageRouter() {

    override fun route(context: Context, inkeUri: Uri, requestCode: Any?, flag: SettableLiveData<Boolean>) {
        AppLog.debug(formatLogMessage("uri = $inkeUri"))
        // If there is no tabtype parameter, the tab is discover.
        val tabId = inkeUri.getQueryParameter("tabtype") ?: "discover"
        AppLog.debug(formatLogMessage("HomeTabRoute tabId= $tabId"))
        if (context is HomeActivity) {
            context.checkTabWith(tabId)
        } else {
            HomeActivity.HomeDiscoverRouter(context, tabId).start()
        }
        flag.postValue(true)
    }

    override fun pageName(): String {
        return "hometab"
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    companion object
}
