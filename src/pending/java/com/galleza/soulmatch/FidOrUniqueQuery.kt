/*
 * Narrows an ObjectBox query to one entity, matching by unique id when one is given and by fid
 * otherwise.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class FidOrUniqueQuery<T : UniqueEntity>(
    val fid: Int = 0,
    private val uniqueId2: String = ""
) : UniqueQuery<T>(uniqueId2) {
    override fun applyUniqueFilter(
        builder: QueryBuilder<T>,
        uniqueId: String
    ) {
        // A non-blank uniqueId takes priority over fid. With fid 7 and a blank uniqueId only the
        // fid filter is added; with neither set, no filter is added at all.
        when {
            fid > 0 || uniqueId.isNotBlank() -> {
                when {
                    uniqueId.isNotBlank() -> {
                        builder.filter(UniqueIdFilter(uniqueId))
                    }

                    fid > 0 -> {
                        builder.filter(QueryFilter<T> { it.getFid() == fid })
                    }
                }
            }
            else -> {
                // ignored
            }
        }
    }

    private class UniqueIdFilter<T : UniqueEntity>(
        private val uniqueId: String
    ) : QueryFilter<T> {
        override fun keep(data: T): Boolean {
            return matchesUnique(data)
        }

        private fun matchesUnique(executor: T): Boolean {
            // Uses exact string equality, so ids that differ in case or whitespace do not match.
            return executor.getUnique() == uniqueId
        }
    }
}
