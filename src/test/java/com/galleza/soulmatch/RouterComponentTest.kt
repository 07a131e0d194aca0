/*
 * Tests RouterComponent's link handling with recording fakes. Check and Route append to the shared
 * ran list, so each test can assert the order in which checks and routes ran. setUp registers the
 * four checks as passing before every test, and a test replaces one to stop a link. Routes are
 * registered under their pname and opened with openLink. Its LiveData result is read after the
 * main looper is idled, because checks and routes post their outcomes there.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The link router: checks before routes, a failing check stops a link, links wait their turn. */
@RunWith(RobolectricTestRunner::class)
class RouterComponentTest {
    private val ran = mutableListOf<String>()
    private lateinit var activity: Activity

    /** Records its name, then lets the link go on, or stops it when [stop]. */
    private inner class Check(private val name: String, private val stop: Boolean = false) : CheckModule() {
        override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?) {
            ran += name
            // The posted value is the check's answer: false lets the link go on and true stops it.
            nextFlag.postValue(stop)
        }
    }

    /** Records "name:n" for a link; a held route reports its result only when told to. */
    private inner class Route(private val name: String, private val held: Boolean = false) : PageRouter() {
        var pending: SettableLiveData<Boolean>? = null

        override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
            ran += "$name:" + (uri.getQueryParameter("n") ?: "")
            // A held route keeps the state so the test can finish it later. Until then, links
            // opened after this one wait.
            if (held) pending = state else state.postValue(true)
        }

        override fun pageName() = name

        override fun requiresLogin() = true
    }

    private fun passingChecks() {
        for (name in listOf("host", "phone_bind", "Login", "info_complete")) {
            RouterComponent.registerChecker(name, Check(name))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        // as the Application does; routes look up the running tasks through it
        GlobalContext.setApplication(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        passingChecks()
    }

    @Test
    fun registrationStopsAtTheHiddenNameAndALinkWithoutPnameOpensHome() {
        // onAppCreate throws StringIndexOutOfBoundsException partway through registration. The
        // asserts below show that homepage and idcardupload were registered before that, and
        // passingChecks then puts the test's four checks back.
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            RouterComponent().onAppCreate(RuntimeEnvironment.getApplication())
        }
        assertTrue(RouterComponent.isRegistered("soulmatch://app?pname=homepage"))
        assertTrue(RouterComponent.isRegistered("soulmatch://app?pname=idcardupload"))
        passingChecks()

        // the launcher's link when it was started with no data
        val result = RouterComponent.openLink(activity, "")
        idle()
        assertEquals(true, result.value)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aRegisteredPnameRunsItsChecksThenItsRoute() {
        RouterComponent.registerRoute("t", Route("t"))
        val result = RouterComponent.openLink(activity, "soulmatch://app?pname=t&n=1")
        idle()
        // host runs twice before the other checks, and the route runs only after info_complete.
        // n=1 from the query gives "t:1".
        assertEquals(listOf("host", "host", "phone_bind", "Login", "info_complete", "t:1"), ran)
        assertEquals(true, result.value)
    }

    @Test
    fun aFailingCheckStopsTheRoute() {
        RouterComponent.registerChecker("Login", Check("Login", stop = true))
        RouterComponent.registerRoute("t", Route("t"))
        val result = RouterComponent.openLink(activity, "soulmatch://app?pname=t&n=1")
        idle()
        // The list ends at Login: the stop it posts keeps info_complete and the route from
        // running, and the result is false.
        assertEquals(listOf("host", "host", "phone_bind", "Login"), ran)
        assertEquals(false, result.value)
    }

    @Test
    fun aLinkThatArrivesWhileOneRunsWaitsForIt() {
        val first = Route("a", held = true)
        RouterComponent.registerRoute("a", first)
        RouterComponent.registerRoute("b", Route("b"))
        val firstResult = RouterComponent.openLink(activity, "soulmatch://app?pname=a&n=1")
        // The second link is opened while the first route is still held, so after idling only
        // "a:1" has run.
        val secondResult = RouterComponent.openLink(activity, "soulmatch://app?pname=b&n=2")
        idle()
        assertEquals("a:1", ran.last())

        // Finishing the held route's state lets the waiting link b run, and both results end up
        // true.
        first.pending!!.postValue(true)
        idle()
        assertEquals("b:2", ran.last())
        assertEquals(true, firstResult.value)
        assertEquals(true, secondResult.value)
    }

    @Test
    fun linksWhoseIdIsPastTheIntRangeReportFalseWithoutACrash() {
        val result = SettableLiveData<Boolean>()
        // live_id 99999999999 is past Int.MAX_VALUE, and the route reports false without starting
        // a screen.
        GroupChatRoute().route(activity, Uri.parse("soulmatch://app?pname=groupchat&live_id=99999999999"), null, result)
        idle()
        assertEquals(false, result.value)

        RouterComponent.registerRoute("familyapplylist", FamilyApplyListRoute())
        val family = RouterComponent.openLink(activity, "soulmatch://app?pname=familyapplylist&family_id=99999999999")
        idle()
        assertEquals(false, family.value)
        // Drains every started intent from the shadow, so the check covers any activity started
        // during the test, not only the last one.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(FamilyApplyListActivity::class.java.name in started)
    }
}
