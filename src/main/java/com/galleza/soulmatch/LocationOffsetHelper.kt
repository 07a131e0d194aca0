package com.galleza.soulmatch

/**
 * Keeps floating windows where they belong: [updateOffset] places one again from its current
 * size and margins.
 */
class LocationOffsetHelper private constructor() {

    fun updateOffset(view: BaseFloatView) {
        view.updateWindow()
    }

    companion object {
        @JvmStatic
        val instance: LocationOffsetHelper by lazy { LocationOffsetHelper() }
    }
}
