package com.galleza.soulmatch

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.VoiceCard
import com.quavatro.ingkee.entity.account.LoginResultModel
import com.galleza.soulmatch.view.gender.SelectionDialog
import com.galleza.soulmatch.viewmodel.VoiceCardFeedViewModel
import com.google.gson.JsonObject
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The voice-card feed against the local server: the cards that other users published, like by a
 * swipe, the gender filter, and the card_like push that updates the liked badge. The cards are
 * published by request, as VoiceCardCreateActivity's publish does; that screen's own jobs come
 * first (its compile stops at the engine: see the README).
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCardTest {
    private lateinit var server: DevServer
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    private fun <T : android.app.Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type).setup().also { opened += it }.get()

    @Before
    fun setUp() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication())
        GlobalContext.setApplication(RuntimeEnvironment.getApplication())
        // What the merged manifest's androidx.startup provider does at start (the build merges no
        // library manifests), for each test's application: the feed plays and reloads only while
        // the process is in front.
        androidx.lifecycle.ProcessLifecycleOwner::class.java.getDeclaredMethod("attach", android.content.Context::class.java)
            .apply { isAccessible = true }.invoke(androidx.lifecycle.ProcessLifecycleOwner.get(), RuntimeEnvironment.getApplication())
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        publish(7, gender = 0)
        publish(8, gender = 1)
    }

    @After
    fun tearDown() {
        // Each test's screens go to the back, so the next test's process state starts fresh.
        opened.forEach { it.pause().stop() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        UserManager.getInstance().logout()
        AtomManager.getInstance().syncIdentity()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    private fun http(uid: Int, path: String, query: String = "", body: String? = null): String {
        val c = URL("${server.baseUrl()}$path?uid=$uid$query").openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.write(body.toByteArray())
        }
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    private fun publish(uid: Int, gender: Int) {
        server.table("users")[uid.toString()] = JsonObject().apply {
            addProperty("id", uid)
            addProperty("nick", "user$uid")
            addProperty("gender", gender)
        }
        http(uid, "/api/voice_card/add", "&drama_id=1&voice_url=http://127.0.0.1/v$uid.aac")
    }

    private fun until(condition: () -> Boolean) {
        repeat(1000) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue("timed out", condition())
    }

    private fun feed(): VoiceCardFeedActivity =
        open(VoiceCardFeedActivity::class.java)

    private fun VoiceCardFeedActivity.firstTab(): VoiceCardFeedItemFragment {
        var tab: VoiceCardFeedItemFragment? = null
        until {
            tab = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<VoiceCardFeedItemFragment>().firstOrNull { it.getTabId() == 1 }
            tab?.view != null
        }
        return tab!!
    }

    private fun Fragment.cards(): RecyclerView =
        requireView().findViewById(R.id.voiceCardFeedItemRecyclerView)

    /**
     * The create screen shows a script from the local server and records on it. Robolectric's
     * MediaRecorder captures no audio, so the take is empty and refused as shorter than 6 s.
     */
    @Test
    fun theCreateScreenShowsAScriptAndRecordsOnIt() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        server.table("dramas")["5"] = com.google.gson.JsonParser.parseString("""{"id":5,"caption_text":"Say hi",
            "accompany_url":"","backgrounds":[{"id":9,"type":1,"url":"http://127.0.0.1/b.png"}]}""").asJsonObject
        val activity = open(VoiceCardCreateActivity::class.java)
        until { activity.findViewById<TextView>(R.id.voice_scenario).text == "Say hi" }

        val navigator = activity.findViewById<android.widget.ViewFlipper>(R.id.voice_navigator)
        activity.findViewById<View>(R.id.voice_record_btn).performClick()
        assertEquals(1, navigator.displayedChild)
        activity.findViewById<View>(R.id.voice_recording_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, navigator.displayedChild)
    }

    /** A publish after the preview compiles the take in the preview's editor and uploads the file it wrote. */
    @Test
    fun aPublishAfterThePreviewUploadsTheCompiledTake() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        AtomManager.getInstance().syncIdentity()
        server.putFile("/voice/accompany.mp3", ByteArray(64))
        server.table("dramas")["5"] = com.google.gson.JsonParser.parseString("""{"id":5,"caption_text":"Say hi",
            "accompany_url":"${server.baseUrl()}/voice/accompany.mp3","backgrounds":[{"id":9,"type":1,"url":"http://127.0.0.1/b.png"}]}""").asJsonObject
        val activity = open(VoiceCardCreateActivity::class.java)
        until { activity.findViewById<TextView>(R.id.voice_scenario).text == "Say hi" }
        // The engine (not here) writes the compiled take where it is told and reports it finished.
        val editor = object : FastVideoEditor(activity) {
            var listener: CompileListener? = null
            override fun setCompileProgressListener(listener: CompileListener?) { this.listener = listener }
            override fun complieAudioTimeline(bgmPath: String?, outputPath: String) {
                java.io.File(outputPath).writeBytes(ByteArray(64) { it.toByte() })
                listener?.onCompileFinished()
            }
        }
        VoiceCardCreateActivity::class.java.getDeclaredField("editor").apply { isAccessible = true }.set(activity, editor)
        val records = ViewModelHelper.of(activity).get(RecordViewModel::class.java)
        records.addRecord(java.io.File.createTempFile("voice_", ".wav").path, 7f)

        activity.findViewById<View>(R.id.voice_publish).performClick()
        until { records.publish.value?.status == RecordViewModel.Status.SUCCESS }
    }

    /** An uploaded take is published as my card (what the create screen does after its compile). */
    @Test
    fun anUploadedVoiceIsPublishedAsMyCard() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        AtomManager.getInstance().syncIdentity() // as AtomComponent.onLogin does after a login
        val take = java.io.File.createTempFile("take", ".mp3").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val upload = UploadType.VOICE.uploadSync(take.path)
        assertTrue(upload.isSuccess)

        val card = VoiceCard(5, 9, "", upload.urlOrEmpty, 7f)
        RecordViewModel().create(card)
        until { card.status == RecordViewModel.Status.SUCCESS }
        val mine = http(20, "/api/voice_card/list", "&user_id=20")
        assertTrue(mine, mine.contains("\"id\":${card.id},") && mine.contains(upload.urlOrEmpty))
    }

    /** An upload with params (VOICE's sufix) goes as a form: the fields and the named file part. */
    @Test
    fun anAsyncVoiceUploadGoesAsAForm() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        var type = ""
        var body = ""
        server.routeFlat("POST", "/upload/voice") { r ->
            type = r.headers["content-type"].orEmpty()
            body = String(r.raw, Charsets.ISO_8859_1)
            JsonObject().apply { addProperty("url", "http://127.0.0.1/v.mp3") }
        }
        val take = java.io.File.createTempFile("take", ".mp3").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        var done = false
        UploadType.VOICE.uploadAsync(take.path, { done = true })
        until { done }
        assertTrue(type, type.startsWith("multipart/form-data"))
        assertTrue(body, body.contains("name=\"sufix\"") && body.contains("name=\"file\"; filename=\"${take.name}\""))
    }

    /** A post author's page (UserPageLauncher) shows that user's published card in its pager. */
    @Test
    fun anotherUsersPageShowsTheirCard() {
        // The card plays its voice at once: Robolectric's player needs to know the file.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1/v7.aac"),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(7000, 0))
        val author = open(android.app.Activity::class.java)
        UserPageActivity.UserPageLauncher(author, 7).launch()
        val started = shadowOf(author).nextStartedActivity
        val page = Robolectric.buildActivity(UserPageActivity::class.java, started).setup().also { opened += it }.get()
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.user_page_viewpager)
        until { (pager.adapter?.count ?: 0) > 0 }
        pager.measure(0, 0)
        pager.layout(0, 0, 720, 1280)
        assertTrue((0 until pager.childCount).any {
            pager.getChildAt(it).findViewById<View>(R.id.voice_card_background) is com.galleza.soulmatch.view.VoiceCardBackground
        })
    }

    @Test
    fun theFeedShowsOthersCardsAndASwipeRightLikesOneAndAMutualLikeOpensBothLike() {
        // Both authors already liked a card of the viewer (0): the like is mutual.
        for (author in listOf(7, 8)) server.table("card_likes")["$author:99"] = JsonObject().apply {
            addProperty("card_id", 99)
            addProperty("uid", author)
            addProperty("author_uid", 0)
        }
        val activity = feed()
        val tab = activity.firstTab()
        until { tab.cards().adapter?.itemCount == 2 }

        tab.cards().measure(0, 0)
        tab.cards().layout(0, 0, 720, 1280)
        val top = tab.cards().findViewHolderForAdapterPosition(0)!!
        tab.getItemTouchHelper().onSwiped(top, ItemTouchHelper.RIGHT)
        until { server.table("card_likes").size == 3 }
        assertEquals(1, server.table("card_likes").keys.count { it.startsWith("0:") })
        until { shadowOf(activity).nextStartedActivity?.component?.className == BothLikeActivity::class.java.name }
    }

    /** A pager page that leaves the screen and comes back: the tab keeps its instance, its view is made again. */
    @Test
    fun aFeedTabWhoseViewIsMadeAgainShowsItsCardsAgain() {
        val tab = feed().firstTab()
        until { tab.cards().adapter?.itemCount == 2 }
        tab.parentFragmentManager.beginTransaction().detach(tab).commitNow()
        tab.parentFragmentManager.beginTransaction().attach(tab).commitNow()
        assertEquals(2, tab.cards().adapter?.itemCount)
        assertTrue(tab.cards().layoutManager != null)
    }

    @Test
    fun bothLikeShowsForAFeedWithoutItsUserAndItsChatButtonCloses() {
        val bean = VoiceCardFeedBean(1, 7, null, null, null, null, 1, null, 1, 1, 0, 0, null, null, null)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), BothLikeActivity::class.java)
            .putExtra("data", bean)
        val screen = Robolectric.buildActivity(BothLikeActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(!screen.isFinishing)
        screen.findViewById<View>(R.id.btn_bothlike_chat).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun theGenderFilterIsStoredAndTheFeedKeepsThatGenderOnly() {
        val activity = feed()
        val tab = activity.firstTab()
        until { tab.cards().adapter?.itemCount == 2 }

        activity.findViewById<View>(R.id.voiceCardFeedFilter).performClick()
        var dialog: SelectionDialog? = null
        until {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<SelectionDialog>().firstOrNull()
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<View>(R.id.mCbGenderMale).performClick()
        dialog!!.requireView().findViewById<View>(R.id.mBtnConfirm).performClick()
        until { tab.cards().adapter?.itemCount == 1 }
        assertEquals(1, server.table("card_attrs")["0"]!!.get("gender").asInt)
    }

    @Test
    fun aCardLikePushShowsTheUnreadLikesOfMyCards() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        publish(20, gender = 1)
        val activity = feed()
        val badge = activity.findViewById<TextView>(R.id.voiceCardFeedNotifyNum)
        activity.firstTab()
        // The page's own loads (on view creation and on resume) are in before the like, so that
        // no late answer of theirs (no unread like yet) lands after the push's.
        until { server.requests().count { it.endsWith("/liked_list") } >= 2 }
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(View.GONE, badge.visibility)

        val card = server.table("voice_cards").values.single { it.get("uid").asInt == 20 }.get("id").asInt
        http(8, "/api/card/relation/like", body = """{"author_uid":20,"card_id":$card}""")
        PassThroughPushCenter.onPushMessage("""{"type":"card_like","taskid":"1"}""", "3")
        until { badge.text == "1" }
    }

    @Test
    fun theFeedPagesOnWithoutGivingACardTwice() {
        val tab = feed().firstTab()
        until { tab.cards().adapter?.itemCount == 2 }
        val loads = server.requests().count { it.endsWith("/recommend_v2") }
        tab.cards().measure(0, 0)
        tab.cards().layout(0, 0, 720, 1280)
        // A swipe with fewer than four cards left asks for the next page.
        tab.getItemTouchHelper().onSwiped(tab.cards().findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        until { server.requests().count { it.endsWith("/recommend_v2") } > loads && tab.cards().adapter?.itemCount == 1 }
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(1, tab.cards().adapter?.itemCount)
    }

    /** The bell opens the liked list, which marks the likes seen: back on the feed the badge stays off. */
    @Test
    fun theLikedListClearsTheBadgeAndOpensALikedCard() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        publish(20, gender = 1)
        val card = server.table("voice_cards").values.single { it.get("uid").asInt == 20 }.get("id").asInt
        http(8, "/api/card/relation/like", body = """{"author_uid":20,"card_id":$card}""")
        val controller = Robolectric.buildActivity(VoiceCardFeedActivity::class.java).setup().also { opened += it }
        val badge = controller.get().findViewById<TextView>(R.id.voiceCardFeedNotifyNum)
        until { badge.text == "1" }

        controller.get().findViewById<View>(R.id.voiceCardFeedNotify).performClick()
        controller.pause().stop()
        val liked = Robolectric.buildActivity(LikedListActivity::class.java, shadowOf(controller.get()).nextStartedActivity)
            .setup().also { opened += it }.get()
        val list = liked.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.likedListImg).performClick()
        until { shadowOf(liked).nextStartedActivity?.component?.className == CardActivity::class.java.name }

        val loads = server.requests().count { it.endsWith("/liked_list") }
        controller.restart().resume()
        until { server.requests().count { it.endsWith("/liked_list") } > loads }
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(View.GONE, badge.visibility)
    }

    /** A play for the tab on show reaches the player: the first tab's id is 1, not the 0 it starts with. */
    @Test
    fun aPlayForTheShowingTabBindsTheCardPlayer() {
        val feed = VoiceCardFeedViewModel(Fragment())
        feed.setShowingIndex(1)
        var bound = false
        feed.postCardState(1, VoiceCardFeedViewModel.PlayState.PLAY) { bound = true }
        assertTrue(bound)
    }

    /** A script's cover steps aside while its video plays and comes back when the video pauses. */
    @Test
    fun theScriptCoverStepsAsideWhileTheVideoPlays() {
        val view = com.galleza.soulmatch.voice.widget.ScriptBackgroundView(open(android.app.Activity::class.java))
        (view.context as android.app.Activity).setContentView(view)
        view.showImage("http://127.0.0.1/cover.png")
        val player = view.javaClass.getDeclaredField("scriptPlayer").apply { isAccessible = true }.get(view)
        fun fire(action: String) {
            @Suppress("UNCHECKED_CAST")
            (ScriptVideoPlayer::class.java.getDeclaredField(action).apply { isAccessible = true }.get(player) as () -> Unit)()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val cover = view.findViewById<View>(R.id.script_image)
        fire("playingAction")
        assertEquals(View.INVISIBLE, cover.visibility)
        fire("pausedAction")
        assertEquals(View.VISIBLE, cover.visibility)
    }
}
