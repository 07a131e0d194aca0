/*
 * RxJava predicate passing only family relations whose fid and uid both equal the values fixed at
 * construction.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.FamilyRelationEntity
import rx.functions.Func1

internal class RelationFilter(private val fid: Int, private val uid: Int) : Func1<FamilyRelationEntity, Boolean> {

    override fun call(relation: FamilyRelationEntity): Boolean {
        return relation.fid == fid && relation.uid == uid
    }

}
