/*
 * Checks TimelineTitleBar, which is built from an attribute set holding tlt_title and
 * tlt_right_text. The test reads back the inflated title and right button, then counts calls to a
 * listener set through setRightClick after one click.
 */
package com.galleza.soulmatch.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The title bar takes its title and right button text from its attributes and reports button taps. */
@RunWith(RobolectricTestRunner::class)
class TimelineTitleBarTest {
    @Test
    fun attributesFillTheBarAndTheRightButtonCallsBack() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.tlt_title, "好友")
            .addAttribute(R.attr.tlt_right_text, "编辑")
            .build()
        val bar = TimelineTitleBar(RuntimeEnvironment.getApplication(), attrs)
        assertEquals("好友", bar.findViewById<TextView>(R.id.bar_title).text.toString())
        val right = bar.findViewById<TextView>(R.id.bar_right_btn)
        assertEquals("编辑", right.text.toString())
        // Giving a right text also makes the right button visible.
        assertEquals(View.VISIBLE, right.visibility)

        var clicks = 0
        bar.setRightClick { clicks++ }
        right.performClick()
        // The callback runs on the main dispatcher.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one call: a single click must not deliver the callback twice.
        assertEquals(1, clicks)
    }
}
