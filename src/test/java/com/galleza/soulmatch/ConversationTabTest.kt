/*
 * Exercises the home screen's message tab, the friend list screen and VersionFetchAction under
 * Robolectric. The first two tests open HomeActivity through HomeDiscoverRouter, build it from the
 * intent the router started, and find its ConversationFragment. The last two start their own
 * DevServer, log in and sync identity, and reset those singletons at their end. Their waits are
 * poll loops that sleep 10 ms and idle the main looper, so network callbacks reach the UI thread.
 */
package com.galleza.soulmatch

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.http.ApiV2MessageListParam
import com.galleza.soulmatch.message.ConversationFragment
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.view.FriendListFragment
import com.google.gson.JsonObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * Home's message tab is the conversation list: with nothing stored it shows its empty state, and
 * its friends button opens the friend lists, whose relation tabs list on opening; a conversation
 * fetched by its version is stored and reported idle, and a version with none reported empty.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationTabTest {

    @Test
    fun messageTabShowsTheConversationListAndOpensFriends() {
        val app = RuntimeEnvironment.getApplication()
        // The router starts from the application context, and the activity is then built from the
        // intent it launched for the message tab.
        HomeActivity.HomeDiscoverRouter(app, "message").start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also checks that the conversation tab was added exactly once.
        val tab = home.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        val view = tab.requireView()
        val empty = view.findViewById<View>(R.id.messageEmptyView)
        assertEquals(View.VISIBLE, empty.visibility)
        // The title is compared with the string resource rather than a literal, so the check
        // follows whatever the resources resolve to.
        assertEquals(app.getString(R.string.home_message_list_empty_title),
            empty.findViewById<TextView>(R.id.message_list_empty_title).text.toString())

        view.findViewById<View>(R.id.message_friend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the end of the class name is checked, so the activity's package is not pinned.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("FriendListActivity"))
    }

    @Test
    fun theMessageTabKeepsItsBannerWhenItsViewIsMadeAgain() {
        val app = RuntimeEnvironment.getApplication()
        HomeActivity.HomeDiscoverRouter(app, "message").start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        // Detaching and then attaching destroys and rebuilds the fragment's view while keeping the
        // fragment, which is the case the banner must survive.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        home.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.messageRecyclerView)
        // The banner must be the first child of the row at adapter position 0 in the rebuilt list;
        // !! fails the test if that row is missing.
        assertTrue((list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0) is HomeBannerView)
    }

    @Test
    fun theFriendsScreensFollowingMutualAndFanTabsListOnOpening() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        // 20 follows 10 and 30; 10 and 40 follow 20
        for (pair in listOf("20:10", "20:30", "10:20", "40:20")) server.table("follows")[pair] = JsonObject()
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        AtomManager.getInstance().syncIdentity()
        val screen = Robolectric.buildActivity(FriendListActivity::class.java).setup().get()
        // Maps each fragment's friend_list_type to its list's item count, read afresh on every
        // call.
        fun counts() = screen.supportFragmentManager.fragments.filterIsInstance<FriendListFragment>().associate {
            it.requireArguments().getInt("friend_list_type") to
                it.requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView).adapter!!.itemCount
        }
        // User 20 follows two users and is followed by two, and only 10 follows back, so the
        // counts are 2, 1 and 2, with type 0 holding the single mutual pair.
        val expected = mapOf(1 to 2, 0 to 1, 2 to 2)
        // Up to 1000 passes of 10 ms, about ten seconds. return@repeat only ends the current pass,
        // so once the counts match, the later passes still call counts() but no longer sleep.
        repeat(1000) {
            if (counts() == expected) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(expected, counts())
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    @Test
    fun aConversationFetchedByItsVersionIsStoredAndReportedIdleAndAMissingOneEmpty() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        UserManager.getInstance().login(LoginResultModel().apply { uid = 10; session = "s10" })
        AtomManager.getInstance().syncIdentity()
        var sent = false
        // A text message to user 20 creates the conversation that the fetch looks up; the success
        // callback sets sent.
        ImCenter.sendMessage(MessageBean(type = 1, receiverUserId = 20), IMMessageContent(), "", { sent = true }, {})
        repeat(500) {
            if (sent) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The version is read back from the server's listing, so the test uses whatever version
        // the send produced; single() requires exactly one chat.
        val version = runBlocking {
            ApiRequester.service(MessageService::class.java).listMessages(ApiV2MessageListParam(0))
        }.chats.single().parseConversation().versionId
        val saved = mutableListOf<Any?>()
        // A dynamic proxy implements ConversationRepository: saveConversations appends its array
        // argument to saved, and every call returns null.
        val repo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConversationRepository::class.java)) { _, method, args ->
            if (method.name == "saveConversations") saved.addAll(args[0] as Array<*>)
            null
        } as ConversationRepository
        val statuses = mutableListOf<StrategyStatus>()
        // The real version should be found and stored, while version + 1 has no conversation.
        for (wanted in listOf(version, version + 1)) {
            // The trailing () runs the action, whose result is polled through isCompleted; each
            // status it reports is appended in order.
            val fetch = VersionFetchAction(wanted, repo) { statuses.add(it) }()
            repeat(500) {
                if (fetch.isCompleted) return@repeat
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // One saved conversation and the statuses IDLE then EMPTY, in fetch order, show the found
        // version and the missing one.
        assertEquals(1, saved.size)
        assertEquals(listOf(StrategyStatus.IDLE, StrategyStatus.EMPTY), statuses)
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }
}
