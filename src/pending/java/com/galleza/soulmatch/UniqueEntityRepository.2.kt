package com.galleza.soulmatch

import io.objectbox.query.QueryBuilder

abstract class UniqueEntityRepository<T: UniqueEntity> : QueryRepository<QueryResult<T>, EntityObserver<T>>(), UniqueFilterable<T> {

    override fun applyUniqueFilter(builder: QueryBuilder<T>, uniqueId: String) {
        // A blank uniqueId adds no filter, so every entity matches.
        if (uniqueId.isBlank()) return
        builder.filter(UniqueEntityFilter(uniqueId))
    }

}
