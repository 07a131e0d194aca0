package com.galleza.soulmatch

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home opens on the tab that a router names, and a later name switches it in place. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun opensOnTheNamedTabAndSwitchesByName() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.setAppContext(app)
        HomeActivity.HomeDiscoverRouter(app, "timeline").start()
        val intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, home.getCurrentTab())

        home.checkTabWith("no-such-tab")
        assertEquals(2, home.getCurrentTab())
        // not "mine": the Mine tab reads the user from ObjectBox, which has no Arm library
        home.checkTabWith("discover")
        assertEquals(0, home.getCurrentTab())
    }
}
