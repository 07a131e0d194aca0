package com.galleza.soulmatch

import android.content.Context
import java.io.File

/**
 * The path of a smaller copy of the image at sourcePath, written by ImageOptimizer into the app's
 * cache; the source is left as it is. When the image can't be optimized, sourcePath itself.
 */
fun optimizedImagePath(context: Context, sourcePath: String): String {
    val dir = File(context.cacheDir, "optimized").apply { mkdirs() }
    val optimized = File(dir, "${System.currentTimeMillis()}_${File(sourcePath).name}")
    return if (ImageOptimizer.optimizeFile(sourcePath, optimized.path)) optimized.path else sourcePath
}
