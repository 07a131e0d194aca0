package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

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
        registerActivityLifecycleCallbacks(ActivityStack.instance)
        // The screens' SimpleDraweeViews need Fresco; nothing else in the tree starts it. Its pools
        // use Java heap buffers, which need no native library, and are trimmed when memory runs low.
        val trimRegistry = MemoryTrimRegistry()
        registerComponentCallbacks(trimRegistry)
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setMemoryTrimmableRegistry(trimRegistry).build())
        AppInitializer.initialize(this)
    }

    override fun onTerminate() {
        AppInitializer.release()
        super.onTerminate()
    }
}
