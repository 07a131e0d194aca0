/*
 * Image media entry built from the base fields; its cover is its own path.
 */
package com.galleza.soulmatch.util

class ImageMediaBean(
        id: String,
        path: String,
        dateAdd: String,
        albumId: String,
        albumName: String) : AbsMediaBean(id, path, dateAdd, albumId, albumName) {

    override fun cover(): String {
        return path
    }


}
