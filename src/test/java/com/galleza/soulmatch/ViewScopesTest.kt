package com.galleza.soulmatch

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable

/**
 * The view helpers: awaiting an observable ends even when it completes with no item.
 */
@RunWith(RobolectricTestRunner::class)
class ViewScopesTest {

    @Test(expected = NoSuchElementException::class)
    fun awaitingAnObservableThatCompletesEmptyFails() {
        runBlocking { withTimeout(5000) { Observable.empty<String>().awaitObservable() } }
    }
}
