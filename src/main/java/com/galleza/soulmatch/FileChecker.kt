package com.galleza.soulmatch

import java.io.File

/**
 * Checks on local files before they are read.
 */
object FileChecker {

    /** True when [path] names an existing file; an empty path names none. */
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
