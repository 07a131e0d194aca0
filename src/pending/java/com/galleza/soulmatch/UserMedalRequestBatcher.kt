/*
 * Declares the parts used for batching user-medal requests: a subject for incoming ids, a timer
 * ticking every requestWaitTime milliseconds, and a sorted id set.
 */
package com.galleza.soulmatch

import java.util.TreeSet
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.subjects.PublishSubject

internal class UserMedalRequestBatcher(private val requestCount: Int,
                                       requestWaitTime: Long,
                                       private val netRequest: (Observable<NetResult<UserMedalList>>) -> Unit) {
    private val requests: PublishSubject<Int> = PublishSubject.create()
    /**
     * interval emits 0, 1, 2… once every requestWaitTime milliseconds, but only after something
     * subscribes to it.
     */
    private val intervalTicks: Observable<Long> = Observable.interval(requestWaitTime, TimeUnit.MILLISECONDS)
    /**
     * A TreeSet keeps ids in ascending order and drops duplicates, so adding 7, 3 and 7 leaves 3
     * and 7.
     */
    private val sortedIds: TreeSet<Int> = TreeSet()
}
