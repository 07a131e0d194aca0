/*
 * ObjectBox base entity that gives subclasses an assignable id, a unique string key and a
 * timestamp, while identity rests on uid: hashCode and providerUnique both come from uid, and
 * equals matches on uid unless the other object reports refresh or error state. The companion
 * compares two lists as multisets.
 */
package com.galleza.soulmatch

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@BaseEntity
abstract class BaseEntity2 : StatefulEntity(), UniqueEntity {
    companion object {
        // True when both lists hold the same elements, regardless of order
        fun <T> containsSameElements(other: List<T?>, these: List<T?>): Boolean {
            if (other.isEmpty() && these.isEmpty()) {
                return true
            }
            if (other.size != these.size) {
                return false
            }

            // Equal size and no extras still allow different multiplicities, so counts are
            // compared too: [a,a,b] against [a,b,b] passes both checks, but the counts {a=2,b=1}
            // and {a=1,b=2} differ, giving false.
            val thatExtra = other.filterNot { it in these }.firstOrNull()
            val thisExtra = these.filterNot { it in other }.firstOrNull()
            return !(thatExtra != null || thisExtra != null) &&
                    other.groupingBy { it }.eachCount() == these.groupingBy { it }.eachCount()
        }
    }

    @Id(assignable = true)
    override var id: Long = 0

    @Unique
    override var unique: String = ""

    override var timestamp: Long = 0

    var uid : Int = 0

    override fun hashCode(): Int {
        return uid
    }

    override fun equals(other: Any?): Boolean {
        if (other !is BaseEntity2) {
            return false
        }
        // An object in refresh or error state never equals anything passed as the receiver here,
        // even when the uids match.
        return other.uid == uid && !(other.isRefresh() || other.isError())
    }

    override fun providerUnique(): String {
        return uid.toString()
    }
}
