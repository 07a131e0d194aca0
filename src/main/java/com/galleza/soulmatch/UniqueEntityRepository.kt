/*
 * Adds a query filter that keeps only rows whose unique equals the given id, and skips the filter
 * when that id is blank.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder

abstract class UniqueEntityRepository<T : UniqueEntity>(notifier: EntityNotifier<T>) : EntityRepository<T>(
    notifier) {

    fun applyUniqueFilter(builder: QueryBuilder<T>, uniqueId: String) {
        if (uniqueId.isBlank()) return
        builder.filter { it.unique == uniqueId }
    }
}
