package com.galleza.soulmatch

import java.io.File

/**
 * The app's working directories inside its own cache.
 */
object AppFileDirs {

    /** Scratch files that may be rebuilt at any time (created when missing). */
    fun tempDir(): File = File(StoragePaths.getCacheRoot(), "temp").apply { mkdirs() }
}
