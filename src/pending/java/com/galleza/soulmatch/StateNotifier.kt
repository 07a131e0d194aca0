/*
 * Publishes states through a serialized BehaviorSubject, so publish may be called from several
 * threads. Each new observer first gets the latest value and then later ones, buffered and
 * delivered on the io scheduler.
 */
package com.galleza.soulmatch

import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.Subject

/**
 * 使用RxJava对外分发状态
 */
open class StateNotifier<T : StateEvent> : BaseNotifier<T>() {

    // 使用 lazy 延迟初始化，并通过双重检查锁定确保线程安全
    private val subjectLazy = lazy { BehaviorSubject.create<T>().toSerialized() }

    open fun observe(): Observable<T> {
        return getSubject()
            .onBackpressureBuffer()
            .observeOn(Schedulers.io())
    }

    open fun publish(value: T) {
        getSubject().onNext(value)
    }

    private fun getSubject(): Subject<T, T> {
        return subjectLazy.value
    }
}
