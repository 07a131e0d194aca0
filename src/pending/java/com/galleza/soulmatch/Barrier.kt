/*
 * Narrows an ObjectBox query to one entity. It matches by unique string when uniqueId is
 * non-blank, and otherwise by uid when uid is positive. When neither is set, applyState returns
 * the state unchanged and applyUniqueFilter adds no filter.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class Barrier<T : BaseEntity2>(
    val uid: Int = 0,
    uniqueId: String = "",
    notify: Boolean = true
) : BaseFilter<T>(uniqueId, notify) {

    override fun applyState(
        state: FilterState,
        notifier: Notifier
    ): FilterState {
        if (!uniqueKey.isBlank() || uid > 0) {
            return super.applyState(state, notifier)
        }
        return state
    }

    override fun applyUniqueFilter(
        builder: QueryBuilder<T>,
        uniqueId: String
    ) {
        if (uid <= 0 && uniqueId.isBlank()) {
            return
        }
        // A non-blank uniqueId wins, and uid is used only when no unique id is given.
        if (!uniqueId.isBlank()) {
            builder.filter(
                UniqueIdFilter(uniqueId)
            )
        } else if (uid > 0) {
            builder.filter {
                it.uid == uid
            }
        }
    }

    /**
     * Keeps an entity only when its unique field equals the given id exactly.
     */
    private class UniqueIdFilter<T: BaseEntity2>(private val uniqueId: String) : QueryFilter<T> {
        override fun keep(o: T): Boolean {
            return matchesUniqueId(o)
        }

        private fun matchesUniqueId(o: T): Boolean {
            return o.unique == uniqueId
        }

    }
}
