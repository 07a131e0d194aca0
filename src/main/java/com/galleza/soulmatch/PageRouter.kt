/*
 * Base for routers that open a page from an app-scheme URI. Subclasses supply the page behaviour,
 * the page name and whether login is needed. The two-argument route builds the URI from pageName
 * and then delegates to the four-argument route.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

abstract class PageRouter {
    private var schemeKeys: Array<String> = arrayOf("host", "phone_bind", "Login", "info_complete")
    private var homeKeys: Array<String> = arrayOf("homepage")

    fun getSchemeKeys() = schemeKeys

    fun getHomeKeys() = homeKeys

    fun setHomeKeys(arr: Array<String>) {
        homeKeys = arr
    }

    open fun route(context: Context, any: Any?) {
        val uri = Uri.parse("${AppSchemeConstants.APP_SCHEME}://app?pname=${pageName()}")
        // A fresh SettableLiveData is passed in and not kept, so the outcome posted by the
        // subclass is not observed here.
        route(context, uri, any, SettableLiveData())
    }

    abstract fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>)

    abstract fun pageName(): String

    abstract fun requiresLogin(): Boolean

}
