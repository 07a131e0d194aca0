/*
 * Checks that CarouseTextSwitcher keeps texts set while it is detached and starts rotating once it
 * is attached. After one idle of the main looper the shown view holds the second text, so
 * attaching has moved the switcher on from the first one.
 */
package com.galleza.soulmatch.view

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Dates tab's and the family entrance's notices: two or more texts rotate once shown. */
@RunWith(RobolectricTestRunner::class)
class CarouseTextSwitcherTest {
    @Test
    fun textsGivenBeforeTheSwitcherIsShownRotateOnceItIs() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val switcher = CarouseTextSwitcher(activity, null).apply { setFactory { TextView(activity) } }
        // Set before setContentView, so the switcher has no window yet at this point.
        switcher.setTextData(listOf("first", "second"))
        activity.setContentView(switcher)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("second", (switcher.currentView as TextView).text.toString())
    }
}
