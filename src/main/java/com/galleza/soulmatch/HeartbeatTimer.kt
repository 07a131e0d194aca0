package com.galleza.soulmatch

import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Beats the call's heartbeat: every [periodMillis] (the server ends a call after 20-30 s without
 * one) it calls [LinkCallback.onReceive] on the main thread, from [start] until [dispose].
 */
class HeartbeatTimer(private val callback: LinkCallback, private val periodMillis: Long = 10_000L) {

    private var subscription: Subscription? = null

    fun start() {
        subscription?.unsubscribe()
        subscription = Observable.interval(periodMillis, periodMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { callback.onReceive() }
            .subscribe(DefaultSubscriber("link heartbeat error."))
    }

    fun dispose() {
        subscription?.unsubscribe()
        subscription = null
    }
}
