package com.galleza.soulmatch

/**
 * Something a screen holds that must be let go of when the screen is destroyed.
 */
interface ReleasableResource {
    fun release()
}
