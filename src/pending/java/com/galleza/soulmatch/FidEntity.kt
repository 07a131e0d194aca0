package com.galleza.soulmatch

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@BaseEntity
abstract class FidEntity : LoadState(), KeepFromObfuscate {
    /**
     * With assignable ids, ObjectBox keeps the id set here instead of assigning one itself.
     */
    @Id(assignable = true)
    private var id: Long = 0

    /**
     * ObjectBox rejects a put whose unique value another stored object already holds.
     */
    @Unique
    private var unique: String = ""

    private var fid: Int = 0

    private var timestamp: Long = 0

    /**
     * Only fid feeds the hash.
     */
    override fun hashCode(): Int {
        return fid
    }

    override fun equals(other: Any?): Boolean {
        if (other !is FidEntity) {
            return false
        }
        // No fields are compared: any FidEntity counts as equal unless it is loading or failed.
        return !other.isLoading() && !other.isFailed()
    }

    /**
     * Decimal form of fid, e.g. fid 42 gives "42".
     */
    override fun providerUnique(): String {
        return "$fid"
    }

    override fun getId(): Long {
        return id
    }

    override fun setId(id: Long) {
        this.id = id
    }

    override fun getUnique(): String {
        return unique
    }

    override fun setUnique(value: String) {
        unique = value
    }

    fun setFid(fid: Int) {
        this.fid = fid
    }

    fun getFid(): Int {
        return fid
    }

    open fun getTimestamp(): Long {
        return timestamp
    }

    override fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

}
