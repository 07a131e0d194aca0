package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

/**
 * Deep link handler for the `alipaysub` host; forwards the link's query parameters to a registered callback.
 */
class AlipaySubDeepLinkHandler : PageRouter() {

    companion object {
        /**
         * One callback for all instances; a later registration replaces it and null clears it.
         */
        private var onParamsCallback: ((Map<String, String>) -> Unit)? = null

        /**
         * Register a callback for captured url params (excluding `pname`).
         */
        fun setOnParamsCallback(callback: ((Map<String, String>) -> Unit)?) {
            onParamsCallback = callback
        }
    }

    override fun pageName(): String = "alipaysub"

    override fun requiresLogin(): Boolean = false

    override fun route(
        context: Context,
        inkeUri: Uri,
        parentPage: Any?,
        flag: SettableLiveData<Boolean>
    ) {
        // A key without a value maps to "", and a repeated key keeps only its first value.
        val params = inkeUri.queryParameterNames.associateWith { key ->
            inkeUri.getQueryParameter(key).orEmpty()
        }.toMutableMap().apply { remove("pname") }
        onParamsCallback?.invoke(params)
        // Set to true even when no callback is registered.
        flag.postValue(true)
    }
}
