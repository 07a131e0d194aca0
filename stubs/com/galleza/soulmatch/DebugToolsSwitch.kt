package com.galleza.soulmatch

import android.app.Application

/**
 * Stand-in for the DoKit debug panel (com.didichuxing.doraemonkit, not served by any registry) as
 * DebugToolsConfig drives it: start the kit, show its floating entry, hide it. The kit is absent,
 * so there is nothing to start, show or hide.
 */
object DebugToolsSwitch {
    @JvmStatic
    fun initialize(app: Application) {
    }

    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun release() {
    }
}
