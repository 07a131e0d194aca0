package com.galleza.soulmatch

import android.net.Uri

/**
 * The parameters an HTTPS request carries besides its own: the request URL's query parameters
 * and the common ("atom") parameters that the URL does not already name.
 */
object HttpsParamsHelper {

    /**
     * The query parameters of url, in order; an empty map for a URL without a query.
     */
    @JvmStatic
    fun parseParams(url: String?): Map<String, String> {
        if (url.isNullOrEmpty()) return emptyMap()
        val uri = Uri.parse(url)
        val params = LinkedHashMap<String, String>()
        for (name in uri.queryParameterNames) {
            params[name] = uri.getQueryParameter(name) ?: ""
        }
        return params
    }

    @JvmStatic
    fun buildCommonParams(url: String?, params: Map<String, String>): Map<String, String> {
        val common = LinkedHashMap(params)
        AtomManager.getInstance().buildHeaders().forEach { (key, value) ->
            if (!common.containsKey(key)) common[key] = value
        }
        return common
    }
}
