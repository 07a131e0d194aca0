/*
 * Adds an ObjectBox in-memory filter that matches entities by unique id or, when none is given, by
 * a positive uid. With neither set, the query is left unfiltered.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

internal class UidQueryCondition<T : BaseEntity2>(
    val uid: Int = 0,
    private val uniqueId: String = ""
) : QueryCondition<T>(uniqueId) {

    // A non-blank unique id takes precedence; the uid is only used when no unique id is given.
    override fun applyUniqueFilter(builder: QueryBuilder<T>, uniqueId: String) {
        // For example, uid 0 with a blank unique id adds no filter at all.
        if (uid > 0 || uniqueId.isNotBlank()) {
            when {
                // This reads the method parameter, which shadows the constructor's uniqueId.
                uniqueId.isNotBlank() -> builder.filter(
                    UniqueIdFilter(
                        uniqueId
                    )
                )
                uid > 0 -> builder.filter(object : QueryFilter<T> {
                    override fun keep(entity: T): Boolean {
                        return entity.uid == uid
                    }
                })
            }
        }
    }

    /**
     * Keeps only entities whose unique field exactly equals the given id.
     */
    class UniqueIdFilter<T : BaseEntity2>(private val uniqueId: String) : QueryFilter<T> {
        override fun keep(entity: T): Boolean {
            return matchesUniqueId(entity)
        }

        private fun matchesUniqueId(entity: T) = entity.unique == uniqueId
    }
}
