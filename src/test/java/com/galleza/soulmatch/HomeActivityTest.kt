/*
 * Drives HomeActivity against a HomeServer that holds user 1 and six others. The init block
 * records today's sign-in and a closed one-tap greeting so that their dialogs do not occupy the
 * shared DialogQueue. Most tests call open(), which sets the app context, sets the activity up and
 * idles the main looper, and then poll with HomeServer.until while posted work runs. rows()
 * switches Discover's pager and waits until that page's list has bound its first row. The tests
 * cover tab routing by name, the day's greeting dialog, a greeting reaching the server, the nearby
 * list after a location grant, a voice match request after an audio grant and the visitor badge.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.home.HomeServer
import com.google.gson.JsonObject
import com.quavatro.ingkee.common.plugin.model.UserModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.time.LocalDate

/**
 * The home screen with user 1 (gender 0) signed in and six women on the local server: its tabs,
 * Discover's greeting, the nearby list and match cards once their permissions are granted, and
 * its queued dialogs on a fresh start.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Each pair is an id and a gender; the spread turns ids 2 through 7 into six pairs with gender
     * 1, after the signed-in user's pair.
     */
    private val home = HomeServer(1 to 0, *(2..7).map { it to 1 }.toTypedArray())
    private val app = RuntimeEnvironment.getApplication()

    init {
        // today's sign-in made and one-tap greeting closed: their dialogs would hold the shared DialogQueue
        home.server.table("fate_closed")["1"] = JsonObject().apply { addProperty("day", LocalDate.now().toString()) }
        // A count of 1 with last_day set to today marks user 1 as already signed in today.
        home.server.table("sign_days")["1"] = JsonObject().apply {
            addProperty("count", 1); addProperty("last_day", LocalDate.now().toString())
        }
    }

    @After
    fun tearDown() = home.stop()

    private fun open(): ActivityController<HomeActivity> {
        GlobalContext.setAppContext(app)
        // setup runs create, start and resume, and the idle then runs what those steps posted.
        return Robolectric.buildActivity(HomeActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Discover's page [page] (0 recommended, 1 nearby), once its list shows a row. */
    private fun rows(home: HomeActivity, page: Int): RecyclerView {
        val pager = home.findViewById<ViewPager>(R.id.discoverViewPager).apply { currentItem = page }
        // Waits until position 0 is bound, so callers can read the first row's views at once.
        this.home.until { pager.getChildAt(page)?.findViewById<RecyclerView>(R.id.discoverRecyclerView)?.findViewHolderForAdapterPosition(0) != null }
        return pager.getChildAt(page).findViewById(R.id.discoverRecyclerView)
    }

    @Test
    fun opensOnTheNamedTabAndSwitchesByName() {
        GlobalContext.setAppContext(app)
        // The router starts HomeActivity with the tab name. The intent it started is taken from
        // the shadow application and used to build the activity, so the tab extra arrives as it
        // would on a real launch.
        HomeActivity.HomeDiscoverRouter(app, "timeline").start()
        val intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // "timeline" opens as tab 2.
        assertEquals(2, home.getCurrentTab())

        // An unknown name leaves the current tab unchanged, while "discover" moves to tab 0.
        home.checkTabWith("no-such-tab")
        assertEquals(2, home.getCurrentTab())
        home.checkTabWith("discover")
        assertEquals(0, home.getCurrentTab())
    }

    @Test
    fun showsTheDaysGreetingOnAFreshStart() {
        // This test uses its own server with two other users, and stops it in finally because
        // tearDown only stops the field's server.
        val home = HomeServer(1 to 0, 2 to 1, 3 to 1)
        try {
            // signed in today, so the greeting is the first dialog; none left open by another test
            home.server.table("sign_days")["1"] = JsonObject().apply {
                addProperty("count", 1); addProperty("last_day", LocalDate.now().toString())
            }
            resetDialogQueue()
            val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_TAB, "timeline")
            val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            var dialog: LuckDialog? = null
            // The LuckDialog fragment is added asynchronously, so it is looked up again on each
            // poll until it reports showing.
            home.until {
                dialog = activity.supportFragmentManager.fragments.firstOrNull { it is LuckDialog } as LuckDialog?
                dialog?.isDialogShowing() == true
            }
            assertTrue(dialog?.isDialogShowing() == true)
            // Dismissed before the server stops, so the dialog is not left open for later tests.
            dialog!!.dismiss()
        } finally {
            home.stop()
        }
    }

    @Test
    fun everyTabCanBeShownLeftAndShownAgain() {
        val home = open().get()
        // Each of date, message, mine, timeline and discover is left and shown again, with an idle
        // after every switch. The list ends on discover, so tab 0 is expected.
        for (tab in listOf("date", "timeline", "date", "message", "mine", "message", "discover", "mine", "timeline", "discover")) {
            home.checkTabWith(tab)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(0, home.getCurrentTab())
    }

    @Test
    fun aGreetingFromDiscoverReachesTheServerAndTheRowShowsIt() {
        // The first row of the recommended page.
        val row = rows(open().get(), 0).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.discoverListTease).performClick()
        val text = row.findViewById<TextView>(R.id.discoverListTeaseText)
        // the row turns to the chat button once the gift's animation (1.8 s) has played
        home.until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); text.text == "私聊" }
        // Exactly one greeting is stored, keyed from user 1 to user 2, the first row's user.
        assertEquals(setOf("1:2"), home.server.table("greets").keys)
        assertEquals("私聊", text.text.toString())
    }

    @Test
    fun afterTheLocationGrantTheNearbyListLoads() {
        for (id in 1..7) {
            // Each user gets a distinct latitude of 30 + id / 10, for example "30.3" for id 3,
            // with longitude fixed at 120.0; both are stored as strings.
            home.server.table("locations")[id.toString()] = JsonObject().apply {
                addProperty("latitude", "${30 + id / 10.0}"); addProperty("longitude", "120.0")
            }
        }
        val screen = open()
        // Switches to the nearby page before any location permission is granted.
        screen.get().findViewById<ViewPager>(R.id.discoverViewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // back from the app's settings, where the permission error's button led
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Pausing and resuming makes the activity check its permissions again.
        screen.pause().resume()
        // Six rows, one for each of users 2 through 7.
        assertEquals(6, rows(screen.get(), 1).adapter!!.itemCount)
    }

    @Test
    fun afterTheAudioGrantTheVoiceMatchCardAsksTheServer() {
        // The signed-in user is set as id 1 and gender 0 before the screen opens.
        UserManager.getInstance().setUser(UserModel().apply { id = 1; gender = 0 })
        val home = open().get()
        // Audio and storage are granted before the click, so the card can go straight to its
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, *PermissionHelper.STORAGE_PERMISSIONS)
        home.findViewById<View>(R.id.discoverMatchVoice).performClick()
        // requests() records each call as "METHOD path"; the final assertion prints the whole log
        // if the call is missing.
        this.home.until { "GET /api/matching/do_match_check" in this.home.server.requests() }
        assertTrue(this.home.server.requests().toString(), "GET /api/matching/do_match_check" in this.home.server.requests())
    }

    @Test
    fun theMineTabCountsUnseenVisitsUntilTheVisitorsAreOpened() {
        // Two unseen visits to user 1, from users 2 and 3.
        for (visitor in listOf(2, 3)) {
            home.server.table("visits")["$visitor:1"] = JsonObject().apply {
                addProperty("times", 1); addProperty("last", 0L); addProperty("seen", false)
            }
        }
        val screen = open()
        screen.get().checkTabWith("mine")
        val badge = screen.get().findViewById<TextView>(R.id.userPageWatchMeUnread)
        home.until { badge.visibility == View.VISIBLE }
        // The badge counts the two unseen visitors as "+2".
        assertEquals("+2", badge.text.toString())

        screen.get().findViewById<View>(R.id.userPageWatchMe).performClick()
        // Waits until opening the visitors row has started the next screen.
        home.until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(UserWatchMeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Resuming makes the tab reload its count, and the badge must now be hidden.
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, badge.visibility)
    }
}
