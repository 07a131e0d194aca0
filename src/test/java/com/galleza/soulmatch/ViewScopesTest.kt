package com.galleza.soulmatch

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.Observable

/**
 * The view helpers: a view opened to accessibility clicks is clicked by them, and awaiting an
 * observable ends even when it completes with no item.
 */
@RunWith(RobolectricTestRunner::class)
class ViewScopesTest {

    @Test
    fun anAccessibilityClickClicksTheView() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication()).enableAccessibilityClick()
        view.setOnClickListener { clicks++ }
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null)
        assertEquals(1, clicks)
    }

    @Test(expected = NoSuchElementException::class)
    fun awaitingAnObservableThatCompletesEmptyFails() {
        runBlocking { withTimeout(5000) { Observable.empty<String>().awaitObservable() } }
    }
}
