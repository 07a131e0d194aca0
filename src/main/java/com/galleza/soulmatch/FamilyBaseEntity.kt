package com.galleza.soulmatch

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@BaseEntity
abstract class FamilyBaseEntity : StatefulEntity(), UniqueEntity {
    /**
     * With assignable ids, ObjectBox keeps the id set here instead of assigning one itself.
     */
    @Id(assignable = true)
    override var id: Long = 0

    /**
     * ObjectBox rejects a put whose unique value another stored object already holds.
     */
    @Unique
    override var unique: String = ""

    var fid: Int = 0

    override var timestamp: Long = 0

    fun familyId(): Int = fid

    /**
     * Only fid feeds the hash.
     */
    override fun hashCode(): Int {
        return fid
    }

    override fun equals(other: Any?): Boolean {
        if (other !is FamilyBaseEntity) {
            return false
        }
        // Only fid is compared: entities with the same fid count as equal unless either is
        // refreshing or failed.
        return fid == other.fid && !isRefresh() && !isError() && !other.isRefresh() && !other.isError()
    }

    /**
     * Decimal form of fid, e.g. fid 42 gives "42".
     */
    override fun providerUnique(): String {
        return "$fid"
    }
}
