/*
 * Sealed base for media entries with id, path, date and album fields; each subclass supplies its
 * cover string.
 */
package com.galleza.soulmatch.util

import com.quavatro.ingkee.base.utils.ProguardKeep

sealed class AbsMediaBean(val id: String, val path: String, val dateAdd: String
                     , val albumId: String, val albumName: String) : ProguardKeep {

    abstract fun cover(): String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Runtime classes must match, so two different subclasses sharing an id stay unequal.
        if (javaClass != other?.javaClass) return false

        other as AbsMediaBean

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
