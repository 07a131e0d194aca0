/*
 * Starts LauncherActivity with launcher intents in three ways. Any throwable from setup, from
 * main-looper tasks or from the main thread's uncaught handler is collected into [errors].
 * runUntil idles the main looper and polls a condition for up to about five seconds. A plain first
 * start is expected to end in an ArrayIndexOutOfBoundsException raised from showLaunchPrivacy. A
 * start brought to front passes its link through the registered checker and route and then
 * finishes. A linkedme link hands its data on to LinkedMESchemaActivity.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.galleza.soulmatch.linkedme.LinkedMESchemaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.exceptions.CompositeException

/** The launcher's three ways: a first start, a start brought to front with a link, a LinkedME link. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collected across setup, looper tasks and the uncaught handler, and searched through
     * causes().
     */
    private val errors = mutableListOf<Throwable>()

    @Before
    fun setUp() {
        // as the Application does
        GlobalContext.setAppContext(app)
        GlobalContext.setApplication(app)
    }

    private fun launchIntent(): Intent = Intent(app, LauncherActivity::class.java)
        .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    /** Runs the main looper until [done] (the low-memory check answers from a background thread). */
    private fun runUntil(done: () -> Boolean) {
        // Errors thrown while idling are kept rather than rethrown, so polling goes on; at most
        // 500 passes 10 ms apart.
        for (i in 0 until 500) {
            try {
                shadowOf(Looper.getMainLooper()).idle()
            } catch (e: Throwable) {
                errors += e
            }
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Flattens an error tree into the error itself, its cause chain and, recursively, each member
     * of an rx CompositeException, so a nested throwable can be matched.
     */
    private fun causes(e: Throwable): List<Throwable> =
        listOf(e) + (e.cause?.let { causes(it) } ?: emptyList()) +
            ((e as? CompositeException)?.exceptions?.flatMap { causes(it) } ?: emptyList())

    @Test
    fun aFirstStartStopsWhereThePrivacyKeyIsDecodedFromAnEmptyTable() {
        // The main thread's handler is swapped so that errors thrown outside setup are collected,
        // and the old handler is restored in finally.
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> errors += e }
        try {
            try {
                Robolectric.buildActivity(LauncherActivity::class.java, launchIntent()).setup()
            } catch (e: Throwable) {
                errors += e
            }
            // Stops at the first collected error.
            runUntil { errors.isNotEmpty() }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        // Matches any throwable in the tree of that type with a stack frame in showLaunchPrivacy.
        assertTrue(errors.flatMap { causes(it) }.any { e ->
            e is ArrayIndexOutOfBoundsException && e.stackTrace.any { it.methodName == "showLaunchPrivacy" }
        })
    }

    @Test
    fun aStartBroughtToFrontHandsItsLinkToTheRouterAndFinishes() {
        val seen = mutableListOf<String>()
        // The checker for "host" only posts false to nextFlag.
        RouterComponent.registerChecker("host", object : CheckModule() {
            override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?) {
                nextFlag.postValue(false)
            }
        })
        // The "probe" route records the URI it gets and posts true to state.
        RouterComponent.registerRoute("probe", object : PageRouter() {
            override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
                seen += uri.toString()
                state.postValue(true)
            }

            override fun pageName() = "probe"

            override fun requiresLogin() = false
        })
        // pname=probe selects the route registered above, and FLAG_ACTIVITY_BROUGHT_TO_FRONT marks
        // the start as brought to front.
        val intent = launchIntent().setData(Uri.parse("soulmatch://app?pname=probe"))
            .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        runUntil { launcher.isFinishing && seen.isNotEmpty() }
        assertTrue(launcher.isFinishing)
        assertEquals(listOf("soulmatch://app?pname=probe"), seen)
        // The launcher must also have started LaunchContentViewerService.
        assertEquals(LaunchContentViewerService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun aLinkedMeLinkGoesToItsMiddlePage() {
        val intent = launchIntent().setData(Uri.parse("soulmatch://linkedme?click_id=7"))
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        runUntil { launcher.isFinishing }
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(LinkedMESchemaActivity::class.java.name, next.component?.className)
        // The link's data reaches the middle page unchanged.
        assertEquals(intent.data, next.data)
        assertTrue(launcher.isFinishing)
    }
}
