package com.galleza.soulmatch

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.message.ConversationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Home's message tab is the conversation list: with nothing stored it shows its empty state, and
 * its friends button opens the friend lists.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationTabTest {

    @Test
    fun messageTabShowsTheConversationListAndOpensFriends() {
        val app = RuntimeEnvironment.getApplication()
        HomeActivity.HomeDiscoverRouter(app, "message").start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        val view = tab.requireView()
        val empty = view.findViewById<View>(R.id.messageEmptyView)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(app.getString(R.string.home_message_list_empty_title),
            empty.findViewById<TextView>(R.id.message_list_empty_title).text.toString())

        view.findViewById<View>(R.id.message_friend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("FriendListActivity"))
    }
}
