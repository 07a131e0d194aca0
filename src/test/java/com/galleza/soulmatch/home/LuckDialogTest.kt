/*
 * Checks the one-tap greeting dialog against a HomeServer whose users 1 and 4 have gender 0 and
 * users 2 and 3 have gender 1. In the first test, the loaded dialog is shown, its submit button is
 * tapped, and the server's greets table is checked along with a second load. In the second test,
 * the fate-list route throws a 500, and the load is expected to yield null. JUnit builds a new
 * instance for each test, so each test gets its own HomeServer, and tearDown stops it and logs
 * user 1 out.
 */
package com.galleza.soulmatch.home

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.FateDialogLoader
import com.galleza.soulmatch.LuckDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.devserver.DevServer
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Today's one-tap greeting: offered users of the other gender, greeted at once, then not offered
 * again; a load the server fails offers nothing (FateLoadErrorHandler).
 */
@RunWith(RobolectricTestRunner::class)
class LuckDialogTest {
    /**
     * Each pair is (id, gender), and user 1 is the one HomeServer signs in.
     */
    private val home = HomeServer(1 to 0, 2 to 1, 3 to 1, 4 to 0)

    @After
    fun tearDown() = home.stop()

    /**
     * FateDialogLoader hands back a deferred result. The main looper is pumped until it completes,
     * for up to about 10 s; getCompleted throws if it is still pending after that.
     */
    private fun load(activity: AppCompatActivity): Any? {
        val deferred = FateDialogLoader(activity, GlobalScope)
        home.until { deferred.isCompleted }
        return deferred.getCompleted()
    }

    @Test
    fun greetsTheOfferedUsersAndIsNotOfferedAgain() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The dialog is built on this activity, so the bottom-sheet theme is set before loading.
        activity.setTheme(R.style.IkBottomSheetDialog)
        val dialog = load(activity) as LuckDialog
        dialog.show()
        home.until { dialog.isDialogShowing() }
        dialog.parent.findViewById<TextView>(R.id.luckSubmit).performClick()
        home.until { !dialog.isDialogShowing() }

        assertFalse(dialog.isDialogShowing())
        // Keys read "from:to". User 1 greeted 2 and 3 only, the two users whose gender differs
        // from its own; user 4 shares gender 0.
        assertEquals(setOf("1:2", "1:3"), home.server.table("greets").keys)
        // Once the greeting is sent, the same day's load offers no dialog.
        assertNull(load(activity))
    }

    @Test
    fun aFailedLoadOffersNothing() {
        // Every fate-list request now fails with status 500 before any user is read.
        home.server.route("GET", "/api/user/fatelist") { throw DevServer.ApiError(500, "busy") }
        assertNull(load(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
    }
}
