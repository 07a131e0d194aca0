/*
 * Drives activities and a fragment through their lifecycles with Robolectric and reads
 * PathTracker.paths, a shared list of pairs, as "page/fragment" strings. The list is static, so
 * setUp clears it before each test. One test builds a path from two activities and a fragment. Two
 * others go back with pause, resume, stop and destroy, and the last checks how an H5 URL becomes a
 * page name.
 */
package com.galleza.soulmatch

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PathTracker keeps the pages the user went through: activities, and the fragment shown in each. */
@RunWith(RobolectricTestRunner::class)
class PathTrackerTest {
    class FirstActivity : FragmentActivity()
    class SecondActivity : FragmentActivity()
    class TabFragment : Fragment()

    @Before
    fun setUp() {
        // SoulmatchApplication's ComponentCenter has registered PathTracker already.
        PathTracker.paths.clear()
    }

    /**
     * An activity with no fragment shows up as "Name/", because the second part is empty.
     */
    private fun names() = PathTracker.paths.map { "${it.first}/${it.second}" }

    @Test
    fun activitiesAndTheShownFragmentMakeThePath() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // commitNow adds the fragment at once. Idling the looper afterwards lets posted lifecycle
        // work run before the second activity starts.
        first.supportFragmentManager.beginTransaction().add(android.R.id.content, TabFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup().get()

        assertEquals(listOf("${first.localClassName}/TabFragment", "${second.localClassName}/"), names())
    }

    @Test
    fun goingBackDropsThePagesAboveAndALeftPageIsRemoved() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup()

        // Pausing and resuming the first activity is how going back to it looks. The second entry
        // is therefore dropped even though SecondActivity is not yet destroyed.
        first.pause().resume()
        assertEquals(listOf("${first.get().localClassName}/"), names())

        second.pause().stop().destroy()
        first.pause().stop().destroy()
        assertEquals(emptyList<String>(), names())
    }

    @Test
    fun goingBackFromASecondPageOfTheSameClassKeepsTheFirstOne() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup()
        val again = Robolectric.buildActivity(FirstActivity::class.java).setup()

        // Back from the newest page: the page below resumes, then the newest is destroyed.
        again.pause()
        second.pause().resume()
        again.stop().destroy()
        // Two entries share the FirstActivity class, yet only the newer one is removed. The first
        // entry and SecondActivity stay, in their original order.
        assertEquals(listOf("${first.get().localClassName}/", "${second.get().localClassName}/"), names())
    }

    @Test
    fun anH5PageIsNamedAfterTheLastPathSegment() {
        // The query string plays no part in the name, so both URLs give the same last segment.
        assertEquals("invite", PathTracker.parsePageName("https://h5.example/act/invite?x=1"))
        assertEquals("invite", PathTracker.parsePageName("https://h5.example/act/invite"))
    }
}
