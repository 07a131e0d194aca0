/*
 * Polls the online status of users once a minute and pushes each result into a shared repository
 * that observers filter by uid. Each uid keeps a reference count of subscriptions, so several
 * subscribers share one polling subscription per key. suspend only releases that polling once the
 * count drops to zero. observer wraps each subscription so it triggers suspend at most once,
 * whether it ends by error or by unsubscribe.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import com.galleza.soulmatch.repository.user.strategy.OnlineParam
import com.galleza.soulmatch.repository.user.strategy.OnlineResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import rx.Observable
import rx.schedulers.Schedulers

class UserOnlineStrategy(private val repository: ConstraintLayout) : UserStrategy<UserOnlineEntity>() {
    /**
     * Per-uid subscriber counts; a SparseArray is not thread-safe, so the get-then-put below
     * assumes callers do not race on the same uid.
     */
    @SuppressLint("UseSparseArrays")
    private val pendingCounts: SparseArray<AtomicInteger> = SparseArray()

    override fun canSubscribe(uid: Int, key: Int): Boolean {
        var numRef = pendingCounts.get(uid)
        if (numRef == null) {
            numRef = AtomicInteger()
            pendingCounts.put(uid, numRef)
        }
        // The count goes up on every call, even when an existing poller is reused, so each call
        // needs a matching suspend.
        val currentNum = numRef.incrementAndGet()

        // 同一UID重复订阅，后续处理交由内部统一处理
        if (isSubscribed(key) && currentNum > 0) {
            return true
        }

        // Fires immediately and then every 60000 ms on the computation scheduler; the work itself
        // runs on io.
        val subscription = Observable
            .interval(0, 60_000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext {
                // A fetch is only made when handleMessage() returns false; otherwise that tick is
                // skipped.
                val isBackground = !`SearchView$SavedState`.handleMessage()
                if (isBackground) {
                    fetchOnlineStatus(uid)
                }
            }
            .subscribe(DefaultSubscriber("Request online status error." + uid))

        // The poller is stored under key, so a later call with the same key reuses it.
        putSubscription(key, subscription)
        return true
    }

    override fun suspend(uid: Int) {
        val numRef = pendingCounts.get(uid)
        // A uid with no counter is treated as count 0, which falls through to super.suspend.
        val currentNum = numRef?.decrementAndGet() ?: 0
        // Example: two subscribers give a count of 2; the first suspend leaves 1 and returns, and
        // the second reaches 0 and releases the poller.
        if (currentNum > 0) {
            return
        }

        super.suspend(uid)
    }

    private fun fetchOnlineStatus(uid: Int) {
        OnlineParam().run {
            id = uid
            ViewAdapterPosition.fetchDistance(
                this,
                ResponseEntity(OnlineResponse::class.java),
                null, 0.toByte(),
            )
        }
            .observeOn(Schedulers.io())
            .doOnNext { response ->
                if (response.isSuccess && response.data != null) {
                    // The converted entity is given the polled uid so observer's filter can match
                    // it.
                    repository.handleMessage(Placeholder.handleMessage(response.data!!.data).apply {
                        this.uid = uid
                    })
                } else {
                    // Failures are passed to the repository with this uid, the code 65792 and the
                    // server message or a fallback text.
                    repository.XI(uid, 65792, response.message ?: "网络不稳定，请重试")
                }
            }
            .subscribe(
                DefaultSubscriber("Request online internal status error.$uid")
            )
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserOnlineEntity> {
        if (uid <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0." + uid))
        }
        // defer creates a fresh flag per subscription, so an error followed by unsubscribe
        // decrements the count only once.
        return Observable.defer {
            val suspended = AtomicBoolean()
            repository.observer()
                .filter { it.uid == uid }
                .doOnSubscribe { resume(uid) }
                .doOnError { if (suspended.compareAndSet(false, true)) suspend(uid) }
                .doOnUnsubscribe { if (suspended.compareAndSet(false, true)) suspend(uid) }
        }
    }

    companion object {

    }

}
