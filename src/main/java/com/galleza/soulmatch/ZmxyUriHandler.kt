/*
 * Handles the "zmxy" page route by gathering the URI's query parameters, dropping "pname" and
 * passing the rest to a callback stored in the companion object, then posting true to the flag.
 * Login is not required.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

class ZmxyUriHandler : PageRouter() {

    companion object {
        /**
         * Because it is held in the companion, one callback serves every instance and each
         * setCallback replaces the previous one.
         */
        private var callback: ((Map<String, String>) -> Unit)? = null
        fun setCallback(function: (Map<String, String>) -> Unit) {
            callback = function
        }
    }

    override fun pageName(): String {
        return "zmxy"
    }

    override fun route(context: Context, inkeUri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        val params = mutableMapOf<String, String>()
        inkeUri.queryParameterNames.forEach { key ->
            params[key] = inkeUri.getQueryParameter(key) ?: ""
        }

        params.remove("pname")

        callback?.invoke(params)
        flag.postValue(true)
    }

    override fun requiresLogin(): Boolean {
        return false
    }
}
