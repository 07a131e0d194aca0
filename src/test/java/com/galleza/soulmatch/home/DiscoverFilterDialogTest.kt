/*
 * Shows DiscoverFilterDialog on a bare activity against a HomeServer holding users 1 and 42, and
 * works its views through dialog.parent. The search runs with an empty uid, an unknown uid 7 and
 * then 42, and finally the male checkbox is tapped. The lambda given to the dialog stores the
 * gender it reports.
 */
package com.galleza.soulmatch.home

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.discover.DiscoverFilterDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The filter: a gender tap reports the choice; the uid search refuses an empty query and opens the found user. */
@RunWith(RobolectricTestRunner::class)
class DiscoverFilterDialogTest {
    /**
     * 42 exists on the server; 7, searched below, does not.
     */
    private val home = HomeServer(1 to 0, 42 to 1)

    @After
    fun tearDown() = home.stop()

    @Test
    fun genderAndUidSearch() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The bottom-sheet theme is set on the activity before the dialog is built on it.
        activity.setTheme(R.style.IkBottomSheetDialog)
        var chosen: Int? = null
        val dialog = DiscoverFilterDialog(activity, 0) { chosen = it }
        dialog.show()
        home.until { dialog.isDialogShowing() }
        val search = dialog.parent.findViewById<TextView>(R.id.searchButton)
        val error = dialog.parent.findViewById<TextView>(R.id.searchError)

        search.performClick()
        // A condition that never holds, used only for its waiting: whatever the empty search would
        // do has time to happen.
        home.until { false }
        // An empty query shows no error and sends no search_uid request.
        assertEquals(View.GONE, error.visibility)
        assertEquals(0, home.server.requests().count { it.endsWith("search_uid") })

        val app = shadowOf(activity.application)
        val uid = dialog.parent.findViewById<EditText>(R.id.searchUid)
        Thread.sleep(600) // past the repeat-tap guard
        uid.setText("7")
        search.performClick()
        // Waits until the server's answer for uid 7 fills the error text.
        home.until { error.text.isNotEmpty() }
        assertEquals("搜索用户不存在", error.text.toString())
        Thread.sleep(600)
        uid.setText("42")
        search.performClick()
        home.until { app.peekNextStartedActivity() != null }
        // Found user 42 opens the profile carrying "user_id" 42.
        assertEquals(42, app.nextStartedActivity.getIntExtra("user_id", 0))

        // No gender was reported before a gender tap.
        assertNull(chosen)
        dialog.parent.findViewById<CheckBox>(R.id.checkMale).performClick()
        home.until { chosen != null }
        // The male checkbox reports 1.
        assertEquals(1, chosen)
    }
}
