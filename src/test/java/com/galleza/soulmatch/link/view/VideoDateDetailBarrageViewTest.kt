/*
 * Drives the barrage view's row timers on a TestScheduler installed as RxJava's computation
 * scheduler, so time advances only when advance is called. advance moves the virtual clock, then
 * lets real time and the main looper run until the row's scroll offset stops changing. The first
 * test measures scroll per tick after the texts are replaced. The second counts RxJava computation
 * threads to check that replacing texts three times starts none. Each test installs the hook
 * itself, and tearDown removes it.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ScreenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The date page's barrage rows scroll one step a tick, whatever texts they were given before. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class VideoDateDetailBarrageViewTest {
    // The rows' ticks, moved by hand.
    private val ticks = TestScheduler()

    /**
     * Drops the hook so later tests get RxJava's own computation scheduler again.
     */
    @After
    fun tearDown() {
        RxJavaHooks.reset()
    }

    /**
     * The view's second child; each test sets it before calling advance, which reads it.
     */
    private lateinit var row: RecyclerView

    /**
     * Each round samples the offset, waits 200 ms of real time, then runs 100 ms of queued
     * main-looper work. The loop ends when a round leaves the offset unchanged.
     */
    private fun advance(ms: Long) {
        ticks.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        // Each tick posts its scroll to the row: wait until the row stops moving.
        var offset: Int
        do {
            offset = row.computeHorizontalScrollOffset()
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        } while (offset != row.computeHorizontalScrollOffset())
    }

    @Test
    fun aRowGivenNewTextsScrollsOneStepATick() {
        // Set before the view is built, so the view's timers are created on ticks.
        RxJavaHooks.setOnComputationScheduler { ticks }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoDateDetailBarrageView(activity)
        activity.setContentView(view)
        row = view.getChildAt(1) as RecyclerView
        // One step is the screen width divided by 540; for example, a 1080 px wide screen gives 2
        // px per tick. The integer division would give 0 on a narrow screen, hence the check.
        val step = ScreenUtils.getScreenWidth(activity) / (27 * 20)
        assertTrue(step > 0)

        // The first texts start a ticker, and the second set replaces it, which is the case under
        // test.
        view.setBarrages(listOf("a", "b"))
        advance(0)
        view.setBarrages(listOf("c", "d"))
        // The row's new ticker starts, then takes its first tick.
        advance(0)
        advance(0)
        // The offset after the first tick is the baseline, so earlier movement does not count.
        val start = row.computeHorizontalScrollOffset()
        // 160 ms of virtual time is expected to move the row exactly ten steps, one tick per 16
        // ms.
        advance(10 * 16)
        assertEquals(10 * step, row.computeHorizontalScrollOffset() - start)
    }

    @Test
    fun newBarragesStartNoNewThreads() {
        RxJavaHooks.setOnComputationScheduler { ticks }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoDateDetailBarrageView(activity)
        activity.setContentView(view)
        row = view.getChildAt(1) as RecyclerView
        // Counts live threads named by RxJava's computation pool.
        fun threads() = Thread.getAllStackTraces().keys.count { it.name.startsWith("RxComputationScheduler-") }

        view.setBarrages(listOf("a", "b"))
        advance(0)
        advance(0)
        // Measured after the first ticker is running, so threads it needed are already counted.
        val before = threads()
        repeat(3) {
            view.setBarrages(listOf("c", "d"))
            advance(0)
            advance(0)
        }
        // Three replacements leaving the count unchanged means the tickers run on the hooked
        // scheduler.
        assertEquals(before, threads())
    }
}
