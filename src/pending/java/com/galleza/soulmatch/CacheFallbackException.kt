/*
 * Ignores the exception and returns the fragment's readUserInfoCacheFor result.
 */
package com.galleza.soulmatch

internal class CacheFallbackException(
    private val owner: ViewCreatedHandler
) : (Exception) -> String {
    override fun invoke(it: Exception): String = owner.fragment.readUserInfoCacheFor()
}
