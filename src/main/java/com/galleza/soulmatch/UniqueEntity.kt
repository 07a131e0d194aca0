package com.galleza.soulmatch

/**
 * An entity stored once per unique key: the repositories look a row up by [unique], which the
 * entity builds with [providerUnique], and stamp each write in [timestamp].
 */
interface UniqueEntity {
    var id: Long
    var unique: String
    var timestamp: Long

    fun providerUnique(): String
}
