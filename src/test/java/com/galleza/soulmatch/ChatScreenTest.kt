/*
 * Drives the one-to-one chat screen under Robolectric against a DevServer running in the same
 * process. Most tests call openChat, which seeds two users, logs in as user 20, routes to user 10
 * and builds the chat from the intent the route started. Asynchronous results are polled with
 * await, which idles the main looper between reads so posted callbacks run. Each test instance
 * gets its own server, and tearDown resets the login and base URL afterwards. The last test builds
 * an incoming-message row directly and uses neither the server nor an activity.
 */
package com.galleza.soulmatch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import androidx.core.view.children
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.IMGiftWallView
import com.galleza.soulmatch.view_holder.IMIncomingMessageViewHolder
import com.galleza.soulmatch.view_holder.IMMessageViewHolder
import com.google.gson.JsonObject
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import com.quavatro.ingkee.entity.account.LoginResultModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The one-to-one chat opened by its route goes past the video engine's start; its picture button
 * opens the gallery for a pick (101) and its gift button the gift wall; its call sheet shows what the
 * peer asks and leads into the call. (Sending and the message list need the ObjectBox store: see
 * the README.)
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    /**
     * This runs once for every test instance, including the row test that never points the app at
     * it; tearDown stops it.
     */
    private val server = DevServer.start(0)

    @After
    fun tearDown() {
        // Logging out and clearing the base URL undo what openChat put into these singletons,
        // which would otherwise carry into the next test in the same JVM.
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /** User 20 opens the chat with user 10 (Ann, a woman) by its route. */
    private fun openChat(): IMMessageListActivity {
        // This is set first so that every later step here, and the screen this opens, talks to
        // this test's server.
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        server.table("users")["10"] = JsonObject().apply { addProperty("id", 10); addProperty("nick", "Ann"); addProperty("gender", 0) }
        server.table("users")["20"] = JsonObject().apply { addProperty("id", 20); addProperty("gender", 1) }
        // The login makes 20 the current user, and syncIdentity runs only after it so that it
        // picks up that user.
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        AtomManager.getInstance().syncIdentity()
        // A bare Activity only gives the route handler something to start from; the intent it
        // starts is then taken off its shadow.
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        // buildUrl(10) names the peer. The null and the fresh SettableLiveData fill the route's
        // other arguments, which these tests never inspect.
        MessageRouteHandler().route(launcher, Uri.parse(MessageRouteHandler.buildUrl(10)), null, SettableLiveData())
        // Building the chat from nextStartedActivity gives it exactly the extras the route put in,
        // and setup takes it through create, start and resume.
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        // Idling runs whatever the screen posted to the main looper during setup before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle()
        return chat
    }

    /**
     * Calls read up to 500 times, 10 ms apart, with a main-looper idle between tries, so the wait
     * is about five seconds at most. It returns the first non-null value. If every try fails, the
     * final read's !! throws and fails the test.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(500) {
            read()?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return read()!!
    }

    @Test
    fun theRouteOpensTheChatWhoseButtonsOpenTheGalleryAndTheGiftWall() {
        val chat = openChat()
        // The screen must still be live after setup, because a finish during create would set
        // isFinishing.
        assertFalse(chat.isFinishing)

        chat.findViewById<View>(R.id.messageListAlbum).performClick()
        // nextStartedActivityForResult exposes both the intent and the request code, so the 101
        // reused below must match what the album button asked for.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(GalleryActivity::class.java.name, pick.intent.component?.className)
        assertEquals(101, pick.requestCode)
        // The picks come back through the share layer's result hook, which reads no WeChat id (a
        // hidden string) on the way; the chat takes them (sending them needs the ObjectBox store).
        val picked = GalleryResultParam().apply { selectedItems = listOf(GalleryMediaItem(0).apply { picUrl = "/tmp/a.jpg" }) }
        // This passes as long as the chat takes the result without throwing; nothing about it is
        // asserted.
        shadowOf(chat).callOnActivityResult(101, 101, Intent().putExtra("select_data", picked))

        chat.findViewById<View>(R.id.messageListGift).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The gift wall is added as a direct child of messageContainer, and single() fails if a
        // click added none or more than one.
        val wall = chat.findViewById<ViewGroup>(R.id.messageContainer).children.filterIsInstance<IMGiftWallView>().single()
        assertEquals(View.VISIBLE, wall.visibility)
    }

    @Test
    fun theCallSheetShowsThePeersPricesAndItsVideoCallAsksForGoldOrStarts() {
        // Ann takes video dates at 30 gold a minute; the caller holds 10.
        server.table("video_appointments")["10"] = JsonObject().apply { addProperty("price", 30); addProperty("status", 1) }
        // With 10 gold against 30 a minute, the caller cannot pay for even one minute, so the
        // first video choice has to stop at the charge dialog.
        server.table("wallets")["20"] = JsonObject().apply { addProperty("gold", 10) }
        // Granting audio and camera beforehand keeps a permission request from sitting between the
        // video choice and the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val chat = openChat()
        // Opens the call sheet, checks both row labels against the seeded price, then taps the
        // video row.
        fun chooseVideo() {
            chat.findViewById<View>(R.id.messageListLink).performClick()
            // The sheet is awaited until its view exists, because the fragment can be in the
            // manager before its view is created.
            val sheet = await { chat.supportFragmentManager.fragments.filterIsInstance<MessageLinkAction>().firstOrNull { it.view != null } }
            assertEquals("语音通话（免费）", sheet.requireView().findViewById<TextView>(R.id.action_item_audio).text.toString())
            sheet.requireView().findViewById<TextView>(R.id.action_item_video).apply { assertEquals("视频通话（30金币/分钟）", text.toString()) }.performClick()
        }

        chooseVideo()
        // Once the charge dialog has appeared, the empty calls table shows that no call was placed
        // with too little gold.
        await { chat.supportFragmentManager.fragments.firstOrNull { it is UserChargeDialog } }
        assertTrue(server.table("calls").isEmpty())

        // The wallet object is changed in place, so the server reports 100 on its next check,
        // enough for three minutes at 30.
        server.table("wallets")["20"]!!.addProperty("gold", 100)
        chooseVideo()
        // nextStartedActivity stays null until the call screen starts, so await waits for it.
        val call = await { shadowOf(chat).nextStartedActivity }
        assertEquals(VideoLinkOne2OneActivity::class.java.name, call.component?.className)
        // link-1 is the key the server gave this first call; caller and price show the call
        // recorded user 20 and the seeded 30.
        assertEquals("20", server.table("calls")["link-1"]?.get("caller")?.asString)
        assertEquals(30, server.table("calls")["link-1"]?.get("price")?.asInt)
    }

    @Test
    fun theEmojiButtonOpensThePanelWhoseEmojiGoesIntoTheInput() {
        val chat = openChat()
        val emoji = chat.findViewById<View>(R.id.messageListEmoji)
        emoji.performClick()
        // idleFor moves the clock on by 200 ms, so posts delayed by up to that much also run,
        // which idle() alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.messageListSoftInputLayout).visibility)
        assertTrue(emoji.isSelected)

        // The panel's GridView is found breadth-first: each generation holds the children of the
        // one before, the sequence ends at an empty generation, and the first GridView in that
        // order is used.
        val grid = chat.findViewById<ViewGroup>(R.id.messageListEmojiView).let { panel ->
            generateSequence(listOf<View>(panel)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }
                .flatten().filterIsInstance<GridView>().first()
        }
        val first = grid.adapter.getItem(0) as Emojicon
        // performItemClick at position 0 fires the same listener a tap would, so the adapter's
        // first emoji is what reaches the input.
        grid.performItemClick(null, 0, 0)
        assertEquals(first.emoji, chat.findViewById<TextView>(R.id.messageListText).text.toString())
        assertTrue(chat.findViewById<View>(R.id.messageListSubmit).isEnabled)
    }

    @Test
    fun aBlankTextIsNotSentAndOneEnterPressSendsOnce() {
        val chat = openChat()
        val input = chat.findViewById<EditText>(R.id.messageListText)
        val submit = chat.findViewById<View>(R.id.messageListSubmit)
        // The screen's own send listener is kept and wrapped, so each send is recorded with the
        // input text as it stood before the screen acted on it.
        val send = shadowOf(submit).onClickListener
        val sent = mutableListOf<String>()
        submit.setOnClickListener { sent += input.text.toString(); send.onClick(it) }
        // Enter is sent as a down event and then an up event; a screen that sent on both would
        // record the text twice.
        fun enter() {
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        }

        // Three spaces are tried with both Enter and the send action, and neither may record
        // anything, so blank here means whitespace only.
        input.setText("   ")
        enter()
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        input.setText("hi")
        enter()
        input.setText("yo")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // hi and yo each appear once: the blank text was dropped, one Enter press sent once, and
        // the editor send action sent too.
        assertEquals(listOf("hi", "yo"), sent)
        // The input is empty after the last send.
        assertEquals("", input.text.toString())
    }

    @Test
    fun anIncomingMessageShowsThePointsItEarned() {
        // Config is indexed by the negated type for incoming rows, and a FrameLayout is the parent
        // the row is created under.
        val row = IMMessageViewHolder.Config[-MessageType.TEXT.value].createViewHolder(FrameLayout(RuntimeEnvironment.getApplication())) as IMIncomingMessageViewHolder
        // The content JSON's finan_attr.earn of 5 is what the row shows as points; an empty
        // SparseArray fills the second argument.
        row.bindMessage(MessageBean(type = MessageType.TEXT.value, content = """{"text_content":{"content":"hi"},"finan_attr":{"earn":5}}"""), SparseArray())
        assertEquals(View.VISIBLE, row.financial.visibility)
        // The expected label starts with +5 and ends with a trailing space.
        assertEquals("+5积分 ", row.financial.text.toString())
    }
}
