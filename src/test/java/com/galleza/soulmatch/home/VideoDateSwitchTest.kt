package com.galleza.soulmatch.home

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.DateUtilFragment
import com.galleza.soulmatch.R
import com.galleza.soulmatch.link.VideoDateSettingActivity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A woman's video date switch on the Dates tab: while her date video and cover are not set the
 * server refuses (101002) and VideoDateErrorHandler opens the date settings; once they passed
 * review the same button starts taking dates.
 */
@RunWith(RobolectricTestRunner::class)
class VideoDateSwitchTest {
    private val home = HomeServer(1 to 0)

    @After
    fun tearDown() = home.stop()

    @Test
    fun withoutADateVideoTheSwitchOpensTheSettings() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = DateUtilFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // the signed-in woman as the user store hands her to the tab (ObjectBox has no Arm library)
        DateUtilFragment.UserInfoObserver(fragment).onChanged(UserModelWrapper(user = UserModelEntity().apply { uid = 1; gender = 0 }))
        val prepare = fragment.requireView().findViewById<Button>(R.id.videoDatePrepare)
        home.until { prepare.text == "开始约会" && home.server.table("video_appointments")["1"] != null }

        prepare.performClick()
        home.until { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(VideoDateSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)

        home.server.table("video_appointments")["1"]!!.apply { addProperty("video", "d.mp4"); addProperty("cover", "d.jpg") }
        Thread.sleep(600) // past the repeat-tap guard
        prepare.performClick()
        home.until { prepare.text == "暂停约会" }
        assertEquals("暂停约会", prepare.text)
    }
}
