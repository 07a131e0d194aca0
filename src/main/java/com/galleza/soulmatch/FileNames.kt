package com.galleza.soulmatch

/**
 * Names for files derived from another file or address, so the same source always maps to the
 * same name.
 */
object FileNames {

    /** The name of a temporary copy of [source]: the MD5 of its path. */
    fun tempName(source: String): String = Md5Utils.md5String(source)
}
