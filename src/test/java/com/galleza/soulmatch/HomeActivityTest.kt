package com.galleza.soulmatch

import android.content.Intent
import android.os.Looper
import com.galleza.soulmatch.home.HomeServer
import com.google.gson.JsonObject
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Home opens on the tab that a router names, and a later name switches it in place; its queued
 * dialogs show on a fresh start.
 */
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

    @Test
    fun showsTheDaysGreetingOnAFreshStart() {
        val home = HomeServer(1 to 0, 2 to 1, 3 to 1)
        try {
            // signed in today, so the greeting is the first dialog; none left open by another test
            home.server.table("sign_days")["1"] = JsonObject().apply {
                addProperty("count", 1); addProperty("last_day", LocalDate.now().toString())
            }
            DialogQueue::class.java.getDeclaredField("isIdle").apply { isAccessible = true }.setBoolean(null, true)
            val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_TAB, "timeline")
            val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            var dialog: LuckDialog? = null
            home.until {
                dialog = activity.supportFragmentManager.fragments.firstOrNull { it is LuckDialog } as LuckDialog?
                dialog?.isDialogShowing() == true
            }
            assertTrue(dialog?.isDialogShowing() == true)
            dialog!!.dismiss()
        } finally {
            home.stop()
        }
    }
}
