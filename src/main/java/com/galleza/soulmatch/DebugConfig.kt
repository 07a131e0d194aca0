package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * Switches of the debug tools: DoKit is on in debug packages only.
 */
object DebugConfig {
    @JvmStatic
    fun isDokitEnabled() = InkeConfig.isDebugPkg
}
