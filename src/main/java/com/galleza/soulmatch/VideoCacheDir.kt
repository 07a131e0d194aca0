package com.galleza.soulmatch

import java.io.File

/** Where video files made on this device (a date's compressed video) are kept. */
object VideoCacheDir {
    fun getCacheRoot(): String =
        File(GlobalContext.getAppContext().cacheDir, "video").apply { mkdirs() }.absolutePath
}
