/*
 * Contract for narrowing an ObjectBox query builder to one unique id.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder

interface UniqueFilterable<T> {

    fun applyUniqueFilter(builder: QueryBuilder<T>, uniqueId: String)
}
