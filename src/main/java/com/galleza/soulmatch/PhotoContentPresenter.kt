package com.galleza.soulmatch

/**
 * Shows the photo viewer inside another screen; closing it goes through here instead of
 * finishing the viewer's own activity.
 */
interface PhotoContentPresenter {
    fun close()

    /**
     * A screen that hosts the photo viewer.
     */
    interface ContentActionHost
}
