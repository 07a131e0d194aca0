/*
 * Routes the web page: reads the url query parameter, appends the from parameter when the link has
 * none, and opens the link in the web activity.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

/**
 * 网页链接
 */
class WebAction : PageRouter() {

    companion object {
    }

    override fun route(context: Context, inkeUri: Uri, o: Any?, flag: SettableLiveData<Boolean>) {
        AppLog.debug(formatLogMessage("uri = $inkeUri"))
        val link = inkeUri.getQueryParameter("url").orEmpty()
        if (link.isNotBlank()) {
            val from = inkeUri.getQueryParameter("from").orEmpty()
            val param = WebKitParam(link, true)
            // Example: url "p" with from=home becomes "p?from=home", and "p?x=1" becomes
            // "p?x=1&from=home". Any "from=" already in the url, even as part of a longer name,
            // leaves it unchanged.
            if (!param.url.contains("from=") && from.isNotBlank()) {
                param.url += (if (param.url.contains("?")) "&" else "?") + "from=$from"
            }
            InKeWebActivity.openLinkNoLimit(context, param)
        }
        // Posted even when url is blank and nothing opens.
        flag.postValue(true)
    }

    override fun pageName(): String {
        return "web"
    }

    override fun requiresLogin(): Boolean {
        return true
    }
}
