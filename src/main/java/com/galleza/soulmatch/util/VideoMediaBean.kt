/*
 * A video media entry that adds a display name, a duration defaulting to -1, and a mutable cover
 * string.
 */
package com.galleza.soulmatch.util

class VideoMediaBean(
    id: String,
    path: String,
    dateAdd: String,
    albumId: String,
    albumName: String,
    val displayName: String? = null,
    val duration: Int = -1,
    var cover: String = ""
) : AbsMediaBean(id, path, dateAdd, albumId, albumName) {
    override fun cover(): String = cover
}
