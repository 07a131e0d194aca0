package com.galleza.soulmatch

import java.io.File

/**
 * Where Fresco keeps its image disk cache: its default main cache under the app's cache directory.
 */
object FrescoManager {
    fun getCacheDir(): File = File(GlobalContext.getAppContext().cacheDir, "image_cache")
}
