/*
 * Fetches recommended users through launchRequest from a HomeServer holding users 1 and 42. It
 * binds them with the real adapters of DiscoverRecommendFragment and DiscoverNearByFragment,
 * inside a RecyclerView set as a bare activity's content. It then clicks the first row and that
 * row's discoverListTease button. assertOpens reads the started activity from Robolectric's shadow
 * and checks its class and the id extra, consuming it so the next click is judged on its own.
 */
package com.galleza.soulmatch.home

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RecommendApi
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.discover.DiscoverNearByFragment
import com.galleza.soulmatch.discover.DiscoverRecommendFragment
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.model.UserRecommendBean
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Discover's rows, as the pages' own adapters bind them from the server's list: a tap opens the
 * user's profile, the chat button of a greeted user opens the chat with that user. (Only greeted
 * users: an ungreeted row watches the user store, ObjectBox, which has no Arm library.)
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverClickTest {
    /**
     * apiUserRecommend(0, ...) returns users carrying 0 less the caller, so 42 is the only row.
     */
    private val home = HomeServer(1 to 0, 42 to 0)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() = home.stop()

    private fun users(): List<UserRecommendBean> {
        // Marks 42 as greeted by 1 under the "from:to" key, so its row takes the greeted path.
        home.server.table("greets")["1:42"] = JsonObject()
        var users: List<UserRecommendBean>? = null
        // A fresh session id, so the first page comes back.
        launchRequest(RecommendApi::class.java, { apiUserRecommend(0, sessionId = "a", ydToken = "") },
            onSuccess = { users = it.data!!.users })
        home.until { users != null }
        return users!!
    }

    private fun showRow(adapter: RecyclerView.Adapter<*>): View {
        // A layout manager plus a 1080 by 1920 slot in the content view let the row lay out and
        // bind.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(FrameLayout(activity).apply { addView(list, 1080, 1920) })
        home.until { list.findViewHolderForAdapterPosition(0) != null }
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun assertOpens(view: View, screen: Class<*>, key: String) {
        view.performClick()
        val app = shadowOf(activity)
        // peek leaves the intent queued; nextStartedActivity below takes it off, so the second
        // assertOpens sees only its own start.
        home.until { app.peekNextStartedActivity() != null }
        val started = app.nextStartedActivity
        assertEquals(screen.name, started.component!!.className)
        // Both screens must get 42, under "user_id" for the profile and "id" for the chat.
        assertEquals(42, started.getIntExtra(key, 0))
    }

    @Test
    fun aRecommendedRowOpensTheProfileAndItsChatButtonTheChat() {
        val adapter = DiscoverRecommendFragment().RecommendAdapter().apply { setItems(users(), true, false) }
        val row = showRow(adapter)
        assertOpens(row, UserInfoActivity::class.java, "user_id")
        // The chat button inside the same row opens the chat, not the profile.
        assertOpens(row.findViewById(R.id.discoverListTease), IMMessageListActivity::class.java, "id")
    }

    @Test
    fun aNearbyRowOpensTheProfileAndItsChatButtonTheChat() {
        val adapter = DiscoverNearByFragment().DiscoverAdapter().apply { updateItems(users(), true, true) }
        val row = showRow(adapter)
        assertOpens(row, UserInfoActivity::class.java, "user_id")
        assertOpens(row.findViewById(R.id.discoverListTease), IMMessageListActivity::class.java, "id")
    }
}
