/*
 * Wraps work in Observables that subscribe and deliver on the Rx computation scheduler and print
 * the stack trace of any error.
 */
package com.galleza.soulmatch

import rx.Observable
import rx.Subscriber
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 单纯为了封装对于线程的定制
 */
fun <T> observe(call: () -> T): Observable<T> {
    // Emits the single result of call(). A thrown exception becomes onError, and the finally block
    // sends onCompleted in either case.
    return Observable.create<T>(Observable.OnSubscribe<T> {
        try {
            it.onNext(call())
        } catch (e: Exception) {
            it.onError(e)
        } finally {
            it.onCompleted()
        }
    }).doOnError(ErrorPrinter)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())
}

fun <T> observe(call: (subscriber: Subscriber<in T>) -> Unit): Observable<T> {
    // Here call drives the subscriber itself and must emit and complete on its own; only a thrown
    // exception is turned into onError followed by onCompleted.
    return Observable.create<T>(Observable.OnSubscribe<T> { subscriber ->
        try {
            call(subscriber)
        } catch (e: Exception) {
            subscriber.onError(e)
            subscriber.onCompleted()
        }
    }).doOnError(ErrorLogger)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())
}

private object ErrorPrinter : Action1<Throwable> {
    override fun call(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) = e.printStackTrace()
}

private object ErrorLogger : Action1<Throwable> {
    override fun call(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) = e.printStackTrace()
}
