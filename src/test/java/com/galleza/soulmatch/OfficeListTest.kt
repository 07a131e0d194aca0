/*
 * Checks that the official-messages screen lists a message sent by user 1. A DevServer is started
 * and ServerConfig is pointed at its URL. The test logs in as user 1 and sends an announcement to
 * user 10 through ImCenter, waiting for the success callback. It then logs in as 10, builds
 * OfficeListActivity, fetches the page from the server into the adapter and reads the first row.
 * At the end it logs out, clears the base URL and stops the server.
 */
package com.galleza.soulmatch

import android.os.Looper
import android.widget.TextView
import com.galleza.soulmatch.bean.IMAnnounceContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.http.ApiV2MessageFetchParam
import com.galleza.soulmatch.view.MessageTitleBar
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The official messages screen opens (as the start command opens it) and lists what the system
 * account (user 1) sent the user. Its session reads the ObjectBox IM store, which has no Arm
 * library: the test hands the rows the server's page as the session would.
 */
@RunWith(RobolectricTestRunner::class)
class OfficeListTest {

    /**
     * Logs out first so each login replaces the whole session. The session string is "s" plus the
     * uid, for example "s10", and syncIdentity is called only after login.
     */
    private fun loginAs(uid: Int) {
        UserManager.getInstance().logout()
        UserManager.getInstance().login(LoginResultModel().apply { this.uid = uid; session = "s$uid" })
        AtomManager.getInstance().syncIdentity()
    }

    @Test
    fun officialMessagesListWhatTheSystemAccountSent() {
        // Passes port 0, the usual request for any free port. The base URL set next comes from
        // server.baseUrl(), not from a fixed port.
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        loginAs(1)
        var sent = false
        ImCenter.sendMessage(MessageBean(type = 1, receiverUserId = 10),
            IMMessageContent(announce_content = IMAnnounceContent("Notice", "Servers rest tonight")), "", { sent = true }, {})
        // Waits at most 1000 rounds of 10 ms, about 10 s, and idles the main looper each round so
        // callbacks posted there can run. return@repeat only ends the current round, so once sent
        // is true the remaining rounds do nothing.
        repeat(1000) {
            if (sent) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(true, sent)
        loginAs(10)
        val activity = Robolectric.buildActivity(OfficeListActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.office_list_title),
            activity.findViewById<MessageTitleBar>(R.id.titleBar).findViewById<TextView>(R.id.bar_title).text.toString())
        // ApiV2MessageFetchParam(1, 0, "forword", 100) is passed exactly as written. Each entry of
        // msgs is parsed as JSON into a MessageBean through getGson().
        val page = runBlocking {
            ApiRequester.service(MessageService::class.java).fetchMessages(ApiV2MessageFetchParam(1, 0, "forword", 100))
        }.msgs.map { getGson().fromJson(it, MessageBean::class.java) }
        (activity.recyclerView.adapter as OfficeListAdapter).setItems(page.toMutableList())
        // Shows the content and idles the looper so the RecyclerView lays out and binds row 0
        // before the test reads it.
        activity.showContent()
        shadowOf(Looper.getMainLooper()).idle()
        val row = activity.recyclerView.getChildAt(0)
        assertEquals("Notice", row.findViewById<TextView>(R.id.office_list_content_title).text.toString())
        assertEquals("Servers rest tonight", row.findViewById<TextView>(R.id.office_list_content).text.toString())
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }
}
