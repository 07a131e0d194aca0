package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.StringDataBean

/**
 * Ignores the response and returns the fragment's fallback string.
 */
internal class CacheFallbackStringData(
    private val owner: ViewCreatedHandler
) : (StringDataBean) -> String {
    /**
     * The response is ignored; the value comes from the fragment's cache.
     */
    override fun invoke(it: StringDataBean): String = owner.fragment.readUserInfoCacheFor()
}
