package com.galleza.soulmatch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import rx.Observable
import rx.Subscription

/**
 * A LiveData that carries what an Rx Observable emits: it subscribes while it has active
 * observers and unsubscribes when it has none. Values arrive on any thread and are posted to the
 * main thread. [release] ends it for good: the subscription and every observer are dropped.
 */
class ObservableLiveData<T>(private val source: Observable<T>) : LiveData<T>() {
    private var subscription: Subscription? = null
    private var released = false

    override fun onActive() {
        if (released || subscription != null) return
        subscription = source.subscribe({ postValue(it) }, { AppLog.error(formatLogMessage("ObservableLiveData: $it")) })
    }

    override fun onInactive() {
        subscription?.unsubscribe()
        subscription = null
    }

    fun release() {
        released = true
        onInactive()
    }

    /**
     * Observes with owner's lifecycle and gives this LiveData back.
     */
    fun bind(owner: LifecycleOwner, observer: Observer<in T>): ObservableLiveData<T> {
        observe(owner, observer)
        return this
    }
}
