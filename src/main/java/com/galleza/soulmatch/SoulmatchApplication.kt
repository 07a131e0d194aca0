package com.galleza.soulmatch

import android.app.Application
import android.content.Context

/**
 * Sets the context holders and runs ComponentCenter's attach and create phases; the launcher's
 * flow runs the later ones.
 */
class SoulmatchApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        GlobalContext.setAppContext(base)
        FunctionRunnable.ComponentCenter.attachAll(base)
    }

    override fun onCreate() {
        super.onCreate()
        GlobalContext.setApplication(this)
        AppContextHolder.init(this)
        AppInitializer.initialize(this)
    }

    override fun onTerminate() {
        AppInitializer.release()
        super.onTerminate()
    }
}
