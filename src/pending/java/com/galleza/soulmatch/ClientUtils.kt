/*
 * Defines three lookup tables, indexed by enum ordinal, that give each leak status a rank from 1
 * to 3.
 */
package com.galleza.soulmatch

import kshark.LeakTraceObject.LeakingStatus

class ClientUtils {
    companion object {
        @JvmField
        val statusCodes: IntArray = IntArray(LeakingStatus.values().size).also {
            // LEAKING ranks 1, UNKNOWN 2, NOT_LEAKING 3.
            it[LeakingStatus.LEAKING.ordinal] = 1
            it[LeakingStatus.UNKNOWN.ordinal] = 2
            it[LeakingStatus.NOT_LEAKING.ordinal] = 3
        }

        @JvmField
        val unknownFirstCodes: IntArray = IntArray(LeakingStatus.values().size).also {
            // UNKNOWN first, then NOT_LEAKING, then LEAKING.
            it[LeakingStatus.UNKNOWN.ordinal] = 1
            it[LeakingStatus.NOT_LEAKING.ordinal] = 2
            it[LeakingStatus.LEAKING.ordinal] = 3
        }

        @JvmField
        val unknownThenLeakingCodes: IntArray = IntArray(LeakingStatus.values().size).also {
            // UNKNOWN first, then LEAKING, then NOT_LEAKING.
            it[LeakingStatus.UNKNOWN.ordinal] = 1
            it[LeakingStatus.LEAKING.ordinal] = 2
            it[LeakingStatus.NOT_LEAKING.ordinal] = 3
        }
    }
}
