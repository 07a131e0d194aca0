/*
 * Gates debug tooling behind one flag that stores the result of DebugToolsConfig.init2. Until that
 * flag is true, forceState returns false and both interceptor getters return null. onAppCreate
 * initializes only when the debug config enables it, while initialize() does so without that
 * check. Later, onAppReady switches the tooling on or off in the main process to match whether
 * init succeeded.
 */
package com.galleza.soulmatch

import android.app.Application
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor

/**
 * 调试工具组件
 */
object DebugToolComponent : ApplicationModule() {


    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun isInitialized() = initialized.get()

    @JvmStatic
    fun initialize() {
        // Overwrites the flag with init2's result, so a failed re-init leaves the component
        // uninitialized.
        initialized.set(DebugToolsConfig.init2(GlobalContext.getApplication(), false))
    }

    @JvmStatic
    fun forceState(enabled: Boolean): Boolean {
        AppLog.debug("DoraemonComponent.forceState():$enabled, ${isInitialized()}")
        if (!isInitialized())
            return false
        // The requested state applies only when the config also enables the tooling, so
        // enabled=false always passes false.
        return DebugToolsConfig.forceState2(
                enabled && DebugConfig.isDokitEnabled()
                        )
    }

    @JvmStatic
    fun getInterceptor(): Interceptor? {
        if (!isInitialized())
            return null
        return DebugToolsConfig.getProxyInterceptor()
    }

    @JvmStatic
    fun getDebugInterceptor(): Interceptor? {
        if (!isInitialized())
            return null
        return DebugToolsConfig.getNetworkInterceptor()
    }

    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
        AppLog.debug("DoraemonComponent.onAppCreate():${initialized.get()}, ${DebugConfig.isDokitEnabled()}")
        // Skips init when an earlier initialize() call already succeeded.
        if (!initialized.get() && DebugConfig.isDokitEnabled())
            initialized.set(DebugToolsConfig.init2(GlobalContext.getApplication(), false))
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        AppLog.debug("DoraemonComponent.onAppReady():${initialized.get()}, ${DebugConfig.isDokitEnabled()}")
        if (ProcessInfo.isMainProcess() && DebugConfig.isDokitEnabled())
            // Passes the init outcome, so a failed init turns the tooling off.
            DebugToolsConfig.forceState2(initialized.get())
    }
}
