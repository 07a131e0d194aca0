package com.galleza.soulmatch

/**
 * The lab's switch of the DoKit debug panel: starts it once through DebugToolsConfig and turns its
 * floating entry on or off.
 */
object DokitHelper {
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun init() {
        initialized = DebugToolsConfig.init2(GlobalContext.getApplication(), false)
    }

    @JvmStatic
    fun forceState(enable: Boolean): Boolean = DebugToolsConfig.forceState2(enable)
}
