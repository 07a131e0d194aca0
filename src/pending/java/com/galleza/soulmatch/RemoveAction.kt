/*
 * Removal action that narrows a query to one unique key or, failing that, to one family id. With
 * neither a non-blank key nor a positive fid, it leaves the state unchanged and adds no filter.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class RemoveAction<T : UniqueEntity>(val fid: Int = 0, uniqueKey: String = "", notify: Boolean = true) : UniqueStateBase(uniqueKey, notify) {

    /**
     * For example, a fid of 0 with a blank key returns the incoming state as it is, without
     * calling UniqueStateBase.
     */
    override fun applyState(state: Action, notifier: EntityStore<*>): Action {
        return if (uniqueKey.isBlank() && fid <= 0) {
            state
        } else {
            super.applyState(state, notifier)
        }
    }

    override fun applyUniqueFilter(builder: QueryBuilder<T>, uniqueKey: String) {
        if (fid <= 0 && uniqueKey.isBlank()) {
            return
        }
        // The key wins when both are given. With a fid of 7 and a key of "a", only the unique-key
        // filter is applied.
        if (uniqueKey.isNotBlank()) {
            builder.filter(UniqueFilter<T>(uniqueKey))
        } else if (fid > 0) {
            builder.filter(QueryFilter { it.fid == fid })
        }
    }

    /**
     * Keeps an entity only when its unique value equals the key exactly, with case counted.
     */
    private class UniqueFilter<T : UniqueEntity>(private val uniqueKey: String) : QueryFilter<T> {

        override fun keep(entity: T): Boolean {
            return checkUnique(entity)
        }

        private fun checkUnique(entity: T) = entity.unique == uniqueKey

    }
}
