/*
 * Helpers that locate animation resource files in a directory by their file-name ending, plus a
 * mapping from an integer into fixed bucket numbers.
 */
package com.galleza.soulmatch

import java.io.File

fun findBundleFile(file: File): File? {
    if (file.exists()) {
        // The result is null when the path is not a readable directory, and an empty listing also
        // yields null.
        val animeFiles = file.listFiles()
        if (!animeFiles.isNullOrEmpty()) {
            // Returns the first match in listing order; unlike the other helpers, the suffix here
            // has no leading dot.
            return animeFiles.find { it.name.endsWith("bundle") }
        }
    }
    return null
}

fun findMp4File(file: File): File? {
    if (file.exists()) {
        val animeFiles = file.listFiles()
        if (!animeFiles.isNullOrEmpty()) {
            return animeFiles.find { it.name.endsWith(".mp4") }
        }
    }
    return null
}

fun findSvgaFile(file: File): File? {
    if (file.exists()) {
        val animeFiles = file.listFiles()
        if (!animeFiles.isNullOrEmpty()) {
            return animeFiles.find { it.name.endsWith(".svga") }
        }
    }
    return null
}

fun Int.mapBucketNumber(): Int {
    // 500 falls in 210..532 and gives 1314; zero, negatives and values above 70000 give 1.
    return when (this) {
        in 1..209 -> 3344
        in 210..532 -> 1314
        in 533..1346 -> 520
        in 1347..3723 -> 188
        in 3724..7070 -> 99
        in 7071..23333 -> 30
        in 23334..70000 -> 10
        else -> 1
    }
}
