/*
 * Checks BottomBaseDialog's state callbacks and its close path. The main looper is paused, so
 * posted work and animations only move on when the test advances the clock. SheetDialog is a
 * minimal public subclass whose content is one TextView and whose dismissable flag comes from its
 * constructor. showAndPressBack shows the dialog, advances two seconds, presses back, advances
 * again and returns every state the host saw, in order.
 */
package com.galleza.soulmatch.view

import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * The chat's bottom dialogs: the host hears 0 once the dialog is in, and back closes it (telling
 * the host 1) unless the dialog says it may not be dismissed.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BottomBaseDialogTest {
    // A fragment class must be public to be added.
    class SheetDialog(activity: AppCompatActivity, callback: DialogCallback, private val dismissable: Boolean) :
        BottomBaseDialog(activity, callback) {
        override fun onContentCreated(layout: FrameLayout) {
            layout.addView(TextView(layout.context).apply { text = "sheet" })
        }

        /**
         * Hands the constructor flag to the base class's back handling; with false, back must
         * never produce state 1.
         */
        override fun isDismissable() = dismissable
    }

    private fun showAndPressBack(dismissable: Boolean): List<Int> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Applied before the dialog is built, so the dialog is created under the bottom-sheet
        // style.
        activity.setTheme(R.style.IkBottomSheetDialog)
        val states = mutableListOf<Int>()
        val dialog = SheetDialog(activity, object : DialogCallback {
            override fun onStateChanged(state: Int) {
                states.add(state)
            }
        }, dismissable)
        dialog.show()
        // Two seconds of paused-looper time covers the enter animation, after which state 0 should
        // have been reported.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(dialog.isDialogShowing())
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        return states
    }

    @Test
    fun backClosesTheDialogAndTellsTheHost() {
        assertEquals(listOf(0, 1), showAndPressBack(dismissable = true))
    }

    @Test
    fun backIsIgnoredWhenTheDialogMayNotBeDismissed() {
        assertFalse(showAndPressBack(dismissable = false).contains(1))
    }

    @Test
    fun aSecondCloseDuringTheExitFinishesTheDialogOnce() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.IkBottomSheetDialog)
        val dialog = SheetDialog(activity, object : DialogCallback {
            override fun onStateChanged(state: Int) {}
        }, true)
        var finished = 0
        dialog.setOnFinishListener { finished++ }
        dialog.show()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // back, then a tap outside before the exit animation has ended
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // cancel() starts a second close while the first exit animation is still pending in the
        // paused looper; the finish listener must still run exactly once.
        dialog.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, finished)
    }
}
