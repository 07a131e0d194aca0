/*
 * Streams family relation changes for one family id and a uid taken from the arguments; a
 * non-positive id yields an error stream.
 */
package com.galleza.soulmatch

import android.os.Bundle
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity
import rx.Observable

class FamilyRelationStrategy(private val repository: FamilyRelationRepository) : RelationStrategy<FamilyRelationEntity>() {

    override fun canSubscribe(id: Int, flag: Int): Boolean {
        TODO("Not yet implemented")
    }

    override fun observe(id: Int, args: Bundle): Observable<FamilyRelationEntity> {
        if (id <= 0) {
            return Observable.error<FamilyRelationEntity>(Throwable("observer fid must not <= 0.$id"))
        }
        val uid = args.getInt("uid", 0)
        // Keeps only entities matching both ids; an error or unsubscribe calls suspendUser with
        // the uid, which is 0 when the bundle lacks it.
        return repository.observer().filter(RelationFilter(id, uid))
            .doOnSubscribe { canSubscribe(id, uid) }
            .doOnError { suspendUser(uid) }
            .doOnUnsubscribe { suspendUser(uid) }
    }

}
