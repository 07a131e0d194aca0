package com.galleza.soulmatch

/**
 * Hears clearCache: onStart before the cache files are deleted, onSelected once they are gone.
 */
interface CacheClearListener {
    fun onStart()

    fun onSelected()
}
