/*
 * Pairs an ObjectBox BoxStore with a version number that starts at 0 unless given and that
 * setVersion overwrites.
 */
package com.galleza.soulmatch

import io.objectbox.BoxStore

class BoxStoreState(private val store: BoxStore, private var version: Long = 0L) : VersionedState<BoxStore> {
    override fun setVersion(newVersion: Long) {
        version = newVersion
    }

    fun getStore(): BoxStore = this.store
}
