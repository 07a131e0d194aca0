/*
 * ObjectBox query filter keeping only entities whose unique value equals the given id.
 */
package com.galleza.soulmatch

import io.objectbox.query.QueryFilter

internal class UniqueEntityFilter<T : UniqueEntity>(private val uniqueId: String): QueryFilter<T> {

    override fun keep(entity: T): Boolean {
        return entity.unique == uniqueId
    }

}
