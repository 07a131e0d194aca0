/*
 * Robolectric tests that drive the app's call, match, date, gift and beauty flows against an
 * in-process DevServer. The server's named tables serve both as seeded input and as the observed
 * result. setUp seeds three users and logs in user 1. tearDown ends any link, stops matching,
 * drains the main looper, clears the shared message hub and then stops the server. Other users act
 * through plain HTTP GETs, and pushes the server queues for user 1 reach the app only when
 * deliverPushes feeds them through the link event parser and the hub's dispatch. waitFor polls
 * each outcome while advancing the main looper, because results come from both network threads and
 * looper posts.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.link.LinkMatchActivity
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.VideoSendGiftDialog
import com.galleza.soulmatch.link.model.VideoCallGuideSendGiftMessage
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.link.UserBeautySettingActivity
import com.galleza.soulmatch.link.service.LinkService
import com.google.gson.JsonObject
import com.galleza.soulmatch.business.push.passthrough.PushModel
import org.json.JSONObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.galleza.soulmatch.link.VideoDateDetailActivity
import com.galleza.soulmatch.link.VideoDateEndEvaluateActivity
import com.galleza.soulmatch.link.VideoDateSelfEvaluateActivity
import com.galleza.soulmatch.link.VideoDateSettingActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.link.model.VideoAppointmentInfoBean
import com.galleza.soulmatch.link.model.VideoCallConnectMessage
import com.galleza.soulmatch.link.CallTimerTask
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.soulmatch.link.viewmodel.VideoDateSettingViewModel
import com.galleza.soulmatch.view.CenterChipGroup
import com.google.android.material.chip.Chip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Calls between the app's user (1) and other users (2, 3), who act on the local server over HTTP:
 * a call is invited, rung, answered or refused, and ended.
 */
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    /**
     * A new server is started for every test in setUp and stopped in tearDown.
     */
    private lateinit var server: DevServer
    /**
     * One client serves every request that plays another user against the server.
     */
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port, and the app is then pointed at its base URL.
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        // Each pair is uid to gender, so users 1 and 3 get gender 1 and user 2 gets gender 0. Each
        // user's nick is "user" plus the uid, which several screens are later checked against,
        // e.g. "user2".
        for ((uid, gender) in listOf(1 to 1, 2 to 0, 3 to 1)) {
            server.table("users")[uid.toString()] = JsonObject().apply {
                addProperty("id", uid)
                addProperty("nick", "user$uid")
                addProperty("gender", gender)
            }
        }
        // User 1 with session "s1" is the app's user unless a test switches with loginAs.
        UserManager.getInstance().login(LoginResultModel().apply { uid = 1; session = "s1" })
        // What AtomComponent.onLogin does: requests carry the user's uid.
        AtomManager.getInstance().syncIdentity()
    }

    @After
    fun tearDown() {
        LinkManager.instance.endLinking()
        // The match state is the app's static state: a match left on would skip the next one's premise check.
        MatchManager.stopMatch()
        // Draining the looper runs the posts queued by ending the link and the match before the
        // hub is cleared.
        shadowOf(Looper.getMainLooper()).idle()
        // The shared message hub keeps the last message of each kind for late screens: none is left for the next test.
        LinkManagerHolder.instance().dispose()
        // The app is logged out and unpointed before the server stops, so app-side teardown still
        // has a server while it runs.
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Sends a synchronous GET and closes the response through use. The body is read in full, and a
     * missing body fails with a null error. Most callers ignore the returned text.
     */
    private fun get(path: String): String =
        http.newCall(Request.Builder().url(server.baseUrl() + path).build()).execute().use { it.body!!.string() }

    /**
     * Polls for at most 10 seconds of wall time. The condition is not asserted here, so a timeout
     * returns quietly and the caller's assertion reports it.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round advances the main looper's clock by 50 ms, running delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short real sleep gives network and background threads time to finish before the
            // next check.
            Thread.sleep(20)
        }
    }

    /**
     * Reads the text of the latest toast through its toast_text view. It yields null when no toast
     * has been shown or the view lacks that id.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(com.quavatro.ingkee.base.ui.R.id.toast_text)?.text?.toString()

    /**
     * The first call the server creates in a test is "link-1", and a second one is "link-2", as
     * the busy-user test shows.
     */
    private fun call(liveid: String = "link-1") = server.table("calls")[liveid]

    /** What the server sent user 1 over the long connection, handed to the app's message reader. */
    private fun deliverPushes() {
        // Each push record has a "to" uid and a "message" object. Only those addressed to user 1
        // are handed to the app.
        for (sent in server.table("pushes").values.toList()) {
            if (sent.get("to").asString == "1" && sent.remove("delivered") == null) {
                // Marks the record so that the next deliverPushes call does not hand it to the app
                // again.
                sent.addProperty("delivered", true)
                // The Gson object is turned into an org.json object by reparsing its text, because
                // the app's parser takes a JSONObject.
                val message = JSONObject(sent.getAsJsonObject("message").toString())
                // One push can carry several messages in its array. Each is parsed by its event
                // and "tp" type, and a null from parseEvent means the message is not dispatched.
                PortReceiver.LinkEventParser.parse(message).let { event ->
                    for (i in 0 until event.array.length()) {
                        val m = event.array.getJSONObject(i)
                        LinkManagerHolder.instance().parseEvent(event.event, m.optString("tp"), m)
                            ?.let { LinkManagerHolder.instance().dispatch(it) }
                    }
                }
            }
        }
        // 300 ms of looper time lets the dispatched handlers and anything they post run before the
        // caller checks state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun aVoiceCallToABusyUserIsRefusedAndAFreeOneRings() {
        get("/api/calling/call?uid=3&target_uid=2&call_type=0")

        // User 3 is already calling user 2, so this first call must end in a toast with the app
        // still idle.
        LinkManager.startLink(2, false)
        waitFor { toast() != null }

        assertEquals("对方正忙，请稍后再试", toast())
        assertTrue(LinkManager.isIdle())

        get("/api/calling/stop_call?uid=3&call_type=0")
        // After user 3 stops, user 2 is free. This call becomes the server's second one, "link-2",
        // because user 3's call took "link-1".
        LinkManager.startLink(2, false)
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LinkOne2OneActivity::class.java.name, started.component?.className)
        // The call stays "waiting" on the server until the callee responds.
        assertEquals("waiting", call("link-2")?.get("state")?.asString)
        assertEquals("2", call("link-2")?.get("callee")?.asString)
        // The caller withdraws: the callee is told.
        LinkManager.instance.stopInvite()
        // Withdrawing the invite goes through the server, which marks the call "ended".
        waitFor { call("link-2")?.get("state")?.asString == "ended" }
        assertEquals("ended", call("link-2")?.get("state")?.asString)
    }

    @Test
    fun aVoiceCallIsAnsweredAndEnded() {
        // The app is in front while its call screen shows (no startup provider attaches the process
        // lifecycle here): the call service is started only then.
        val process = androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry
        // The process lifecycle is pushed to STARTED by hand and set back to CREATED at the end of
        // the test.
        process.currentState = androidx.lifecycle.Lifecycle.State.STARTED
        // The call service binds as Android binds it; its mixer sends the user's voice through the engine.
        val app = RuntimeEnvironment.getApplication()
        // Binding to LinkService hands back the binder of a real service instance built and
        // created by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LinkService::class.java),
            Robolectric.buildService(LinkService::class.java).create().get().onBind(null))
        val screen = openVoiceCall()
        assertEquals("user2", LinkManager.instance.model?.targetUser?.nick)
        assertFalse(LinkManager.isIdle() || LinkManager.isInviting())
        // The mixer reports the user's own link (1: a new send, 2: merged into it).
        waitFor { LinkManager.instance.model?.selfStatus?.value != null }
        assertTrue(LinkManager.instance.model?.selfStatus?.value in 1..2)

        get("/api/room/action/hangup?uid=2&call_type=0&liveId=link-1")
        // The server queues its hangup notice for user 1, and the app sees it only once it is
        // delivered here.
        deliverPushes()
        waitFor { LinkManager.isIdle() }
        assertTrue(LinkManager.isIdle())
        // The call's open screen closes with it.
        assertTrue(screen.isFinishing)
        // The process lifecycle is a process-wide singleton, so its state carries into later tests
        // unless it is reset.
        process.currentState = androidx.lifecycle.Lifecycle.State.CREATED
    }

    /** User 1 calls user 2 by voice and the call screen opens in front; user 2 answers. */
    private fun openVoiceCall(): LinkOne2OneActivity {
        val app = RuntimeEnvironment.getApplication()
        LinkManager.startLink(2, false)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(LinkOne2OneActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        get("/api/calling/resp_call?uid=2&resp_uid=2&resp_code=0&call_type=0")
        deliverPushes()
        // readyState turns true once the delivered answer has been processed, and only then is the
        // screen returned.
        waitFor { LinkManager.instance.model?.readyState?.value == true }
        return screen
    }

    @Test
    fun aVoiceCallHungUpOnItsScreenEndsOnTheServerAndTellsThePeer() {
        val screen = openVoiceCall()

        // Tapping hang-up on the screen must end the call on the server and push a hangup to user
        // 2.
        screen.findViewById<android.view.View>(R.id.linkOne2OneHangUp).performClick()
        waitFor { call()?.get("state")?.asString == "ended" }

        assertEquals("ended", call()?.get("state")?.asString)
        assertTrue(server.table("pushes").values.any { it.get("to").asString == "2" && it.toString().contains("hangup") })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anAnsweredVoiceCallStartsWithTheSpeakerOn() {
        val screen = openVoiceCall()
        // Draining the looper lets any posted speaker setup run before the switch's selected state
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<android.view.View>(R.id.linkOne2OneSpeakerSwitch).isSelected)
    }

    @Test
    fun anIncomingVideoCallRingsAndIsAnsweredThenHungUp() {
        get("/api/calling/call?uid=2&target_uid=1&call_type=1")
        // A resumed plain activity exists when the push arrives.
        Robolectric.buildActivity(Activity::class.java).setup()

        // The push model is handed straight to the push handler as a "call" from user 2, without
        // going through deliverPushes.
        VideoCallPushHandler().deliver(PushModel().apply { type = "call"; sender = 2 })
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The incoming-call intent must carry 2 under "video_on". The default of 0 would fail the
        // check if the extra were missing.
        assertEquals(2, intent.getIntExtra("video_on", 0))

        val screen = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, intent).setup()
        // The peer's name is loaded from the server's users table, so the screen waits for user
        // 2's nick.
        waitFor { screen.get().findViewById<TextView>(R.id.link_ta_name).text == "user2" }
        screen.get().findViewById<TextView>(R.id.link_accept).performClick()
        // The server sets the state before it stores the pushes of the answer.
        waitFor { server.table("pushes").values.any { it.get("to").asString == "1" && it.toString().contains("call.linked") } }
        deliverPushes()

        // The screen's live id must be the server's only call, "link-1".
        assertEquals("link-1", screen.get().linkModel.liveValue)
        // Connected: the camera's preview runs through the video engine.
        assertTrue(screen.get().videoManager != null && screen.get().findViewById<android.view.View>(R.id.link_me_video).isShown)
        screen.get().findViewById<TextView>(R.id.link_hangup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().isFinishing)
        // Destroying the finished screen runs its teardown, after which the server's call must
        // reach "ended".
        screen.destroy()
        waitFor { call()?.get("state")?.asString == "ended" }
        assertEquals("ended", call()?.get("state")?.asString)
    }

    @Test
    fun aRefusedVideoInviteClosesTheCallersScreen() {
        get("/api/calling/call?uid=1&target_uid=2&call_type=1")
        // The caller's screen is opened directly with the callee's uid as its only extra.
        val screen = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java,
            Intent().putExtra("uid", 2)).setup()

        get("/api/calling/resp_call?uid=2&resp_uid=2&resp_code=1&call_type=1")
        // resp_code 1 is the refusal, and delivering it must close the screen unconnected and show
        // the refusal toast.
        deliverPushes()

        assertTrue(screen.get().isFinishing)
        assertFalse(screen.get().callConnected)
        assertEquals("对方拒绝了视频通话邀请", toast())
    }

    @Test
    fun anAnsweredVideoInviteIsNotHungUpAMinuteAfterDialing() {
        get("/api/calling/call?uid=1&target_uid=2&call_type=1")
        val screen = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java,
            Intent().putExtra("uid", 2)).setup()
        get("/api/calling/resp_call?uid=2&resp_uid=2&resp_code=0&call_type=1")
        deliverPushes()
        assertTrue(screen.get().callConnected)

        // Advancing 61 s of looper time passes the one-minute mark after dialing, and an answered
        // call must not be closed by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(screen.get().isFinishing)
        // Leaving the screen hangs the call up, so no call is left on for the next test.
        screen.destroy()
    }

    @Test
    fun anAuditNoticeForACallsStreamThatComesAfterItsPlayerIsReleasedIsStillAnswered() {
        // The peer's stream player, as LinkDrawer builds it; the engine's audit notice comes after the call ended.
        val player = createVideoPlayer(RuntimeEnvironment.getApplication())
        // -1 is a sentinel that differs from the 1 expected below, so a listener that never fires
        // fails the check.
        var told = -1
        player.setRoomAuditNotifyListener { action, _ -> told = action }
        // Releasing before the notice arrives is the order under test. The listener must still
        // receive the value passed to the callback.
        player.release()
        player.outerNotifyCallback("live-1", "soulmatch", "2", 1, "", "req-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, told)
    }

    @Test
    fun theCallsGiftPromptPaysForTheGiftAndOpensTheTopUpWhenTheGoldIsShort() {
        // The gift costs 30 and the wallet holds 40. The first send leaves 10, and the second
        // cannot pay 30, so the top-up dialog opens and the gold stays at 10.
        server.table("gifts")["7"] = JsonObject().apply { addProperty("id", 7); addProperty("name", "Rose"); addProperty("gold", 30) }
        server.table("wallets")["1"] = JsonObject().apply { addProperty("gold", 40) }
        get("/api/calling/call?uid=1&target_uid=2&call_type=1")
        val screen = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, Intent().putExtra("uid", 2)).setup()
        get("/api/calling/resp_call?uid=2&resp_uid=2&resp_code=0&call_type=1")
        deliverPushes()
        // The lambda reads the wallet fresh from the server each time it is called.
        val gold = { server.table("wallets")["1"]!!.get("gold").asInt }
        // The dialog sends only on a validated network.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        // The active network is given the validated capability so that the dialog sends.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // The room's gift prompt (no route sends it) opens the dialog.
        fun sendFromPrompt() {
            // The prompt message is dispatched straight through the shared hub, as a delivered
            // message would be.
            LinkManagerHolder.instance().dispatch(VideoCallGuideSendGiftMessage(listOf(GiftBean(id = 7, name = "Rose", gold = 30))))
            shadowOf(Looper.getMainLooper()).idle()
            // single() also fails if zero or more than one gift dialog is open. The send button is
            // found through the dialog's parent view.
            screen.get().supportFragmentManager.fragments.filterIsInstance<VideoSendGiftDialog>().single()
                .parent.findViewById<TextView>(R.id.btnSendGift).performClick()
        }

        sendFromPrompt()
        // The wait covers both the server-side deduction and the dialog closing after the send.
        waitFor { gold() == 10 && screen.get().supportFragmentManager.fragments.none { it is VideoSendGiftDialog } }
        assertEquals(10, gold())
        // The only gift record must be addressed to the peer, user 2.
        assertEquals("2", server.table("gifts_sent").values.single().get("to").asString)
        // Both users of the room are shown the gift.
        assertEquals(setOf("1", "2"), server.table("pushes").values.filter { it.toString().contains("c.match.gift.effect") }
            .map { it.get("to").asString }.toSet())

        sendFromPrompt()
        waitFor { screen.get().supportFragmentManager.fragments.any { it is UserChargeDialog } }
        assertTrue(screen.get().supportFragmentManager.fragments.any { it is UserChargeDialog })
        // The top-up path must not charge anything, so the gold stays at 10.
        assertEquals(10, gold())
    }

    /**
     * Logging out first clears user 1's session, and syncIdentity makes later requests carry the
     * new uid.
     */
    private fun loginAs(uid: Int) {
        UserManager.getInstance().logout()
        UserManager.getInstance().login(LoginResultModel().apply { this.uid = uid; session = "s$uid" })
        AtomManager.getInstance().syncIdentity()
    }

    /**
     * Seeds the offered user's appointment with a price, keyed by that uid, and replaces user 1's
     * wallet with the given gold.
     */
    private fun offerDate(uid: String, price: Int, gold: Int) {
        server.table("video_appointments")[uid] = JsonObject().apply {
            addProperty("id", uid.toInt()); addProperty("price", price); addProperty("status", 1)
            addProperty("video", "v.mp4"); addProperty("cover", "c.jpg")
            addProperty("video_status", 1); addProperty("cover_status", 1)
        }
        server.table("wallets")["1"] = JsonObject().apply { addProperty("gold", gold) }
    }

    @Test
    fun aWomanMatchesOnlyWithARecordedVoiceAndIsPairedWithAWaitingMan() {
        loginAs(2)
        var premise: ApiResult<*>? = null
        // fetchPremise runs on the main dispatcher, so it only moves forward while waitFor drains
        // the looper.
        GlobalScope.launch(Dispatchers.Main) { premise = MatchManager.fetchPremise(1) }
        waitFor { premise != null }
        // With no voice card for user 2, the premise check answers 10002.
        assertEquals(10002, premise?.errorCode)

        // A voice card owned by uid "2" makes the same check answer 0.
        server.table("voice_cards")["9"] = JsonObject().apply { addProperty("uid", "2") }
        premise = null
        GlobalScope.launch(Dispatchers.Main) { premise = MatchManager.fetchPremise(1) }
        waitFor { premise != null }
        assertEquals(0, premise?.errorCode)

        MatchManager.startMatch()
        // Matching is under way once user 2 shows up in the server's match pool.
        waitFor { server.table("match_pool").containsKey("2") }
        get("/api/matching/do_match?uid=3")
        MatchManager.stopMatch()

        // do_match for user 3 pairs the pair off and empties the pool. Both users 2 and 3 must get
        // the success push.
        assertTrue(server.table("match_pool").isEmpty())
        val told = server.table("pushes").values.filter { it.toString().contains("c.match.succ") }.map { it.get("to").asString }
        assertEquals(setOf("2", "3"), told.toSet())
    }

    @Test
    fun aSecondVideoMatchCheckDoesNotLeaveTheFirstWaiting() {
        // Two premise checks are started for the same match type before either finishes, and both
        // must complete.
        val first = GlobalScope.launch(Dispatchers.Main) { MatchManager.fetchPremise(2) }
        var premise: ApiResult<*>? = null
        GlobalScope.launch(Dispatchers.Main) { premise = MatchManager.fetchPremise(2) }
        waitFor { premise != null && first.isCompleted }
        assertTrue(premise != null)
        assertTrue(first.isCompleted)
    }

    @Test
    fun aVideoMatchWhoseStartRequestFailsIsIdleAgain() {
        var premise: ApiResult<*>? = null
        GlobalScope.launch(Dispatchers.Main) { premise = MatchManager.fetchPremise(2) }
        waitFor { premise != null }
        // no server answers the start request
        ServerConfig.getInstance().setBaseUrl("http://127.0.0.1:9")
        MatchManager.startMatch()
        shadowOf(Looper.getMainLooper()).idle()
        // The state switches to MATCH_ING at once and must fall back to IDLE when the request
        // fails.
        assertEquals(MatchState.MATCH_ING, MatchManager.videoMatchState.value)
        waitFor { MatchManager.videoMatchState.value == MatchState.IDLE }
        assertEquals(MatchState.IDLE, MatchManager.videoMatchState.value)
    }

    @Test
    fun aManWaitsOnTheMatchScreenAfterItsNoticeAndLeavesThePoolOnBack() {
        server.table("wallets")["1"] = JsonObject().apply { addProperty("gold", 50) }
        val app = RuntimeEnvironment.getApplication()
        // Recording permission is granted before the voice match starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // Discover's voice match card.
        MatchManager.startLinkMatch(Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get(), 1)
        val screen = Robolectric.buildActivity(LinkMatchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming the notice dialog must put user 1 into the server's match pool.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnConfirm).performClick()
        waitFor { server.table("match_pool").containsKey("1") }
        assertTrue(server.table("match_pool").containsKey("1"))

        // Going back must take user 1 out of the pool and finish the screen.
        screen.get().onBackPressed()
        waitFor { server.table("match_pool").isEmpty() }
        assertTrue(server.table("match_pool").isEmpty() && screen.get().isFinishing)
    }

    @Test
    fun aLinkedMeLinkToTheVoiceMatchOpensTheMatchScreen() {
        server.table("wallets")["1"] = JsonObject().apply { addProperty("gold", 50) }
        // As after the start's ready phase, with the router's checks passed (PushAndLinksTest).
        val ready = FunctionRunnable.ComponentCenter::class.java.getDeclaredField("initDone").apply { isAccessible = true }
        val wasReady = ready.getBoolean(null)
        ready.setBoolean(null, true)
        // runCatching keeps a failure inside the router's app setup from ending the test.
        runCatching { RouterComponent().onAppCreate(RuntimeEnvironment.getApplication()) }
        for (name in listOf("host", "phone_bind", "Login", "info_complete")) RouterComponent.registerChecker(name, object : CheckModule() {
            override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: android.net.Uri?) = nextFlag.postValue(false)
        })
        // The router's static busy flag is cleared so that the link is routed.
        RouterComponent::class.java.getDeclaredField("routerBusy").apply { isAccessible = true }.setBoolean(null, false)
        Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        // The link carries its target under "openUrl", and the middle screen must open the match
        // screen and finish.
        val link = com.microquation.linkedme.android.util.LinkProperties().apply { controlParams["openUrl"] = "soulmatch://app?pname=audiomatch" }
        val middle = Robolectric.buildActivity(com.galleza.soulmatch.linkedme.LinkMEMiddleActivity::class.java,
            Intent().putExtra("lmLinkProperties", link)).setup()
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }

        assertEquals(LinkMatchActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        assertTrue(middle.get().isFinishing)
        ready.setBoolean(null, wasReady)
    }

    @Test
    fun aDateLastsWhatTheCallersGoldBuysAndHangsUpWhenItRunsOut() {
        offerDate("2", 20, 10)
        val failures = mutableListOf<Int>()
        // With 10 gold against a price of 20, the date request must fail with code 5 and nothing
        // else.
        VideoDateMainPageViewModel.requestDate(MainScope(), VideoAppointmentInfoBean(userId = 2), {}, { _, code, _ -> failures.add(code) })
        waitFor { failures.isNotEmpty() }
        assertEquals(listOf(5), failures)

        // Raising the wallet to 50 lets the date start.
        server.table("wallets")["1"]!!.addProperty("gold", 50)
        // The date's page starts the date and opens the call screen as a date's.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        Robolectric.buildActivity(VideoDateDetailActivity::class.java, Intent().putExtra("video_bean",
            VideoAppointmentInfoBean(userId = 2, price = 20))).setup().get().findViewById<TextView>(R.id.videoDateStartLink).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        // The date's call screen is started with call_type 3.
        assertEquals(3, intent.getIntExtra("call_type", 0))
        get("/api/calling/resp_call?uid=2&resp_uid=2&resp_code=0&call_type=1")
        val linked = server.table("pushes").values.first { it.toString().contains("video.call.linked") }
        // With 50 gold at a price of 20, the server's linked push gives 120 seconds of remaining
        // time.
        assertEquals(120, linked.getAsJsonObject("message").getAsJsonArray("ms")[0].asJsonObject.get("remaining_time").asInt)

        // The screen of a date counts the 120 s down and hangs up once they and the grace are over.
        val screen = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, intent).setup()
        // The connect message hands the screen its 120 s, and the looper is drained so that it is
        // applied.
        LinkManagerHolder.instance().dispatch(VideoCallConnectMessage(120))
        shadowOf(Looper.getMainLooper()).idle()
        // 130 elapsed seconds is 10 past the 120, enough to be over both the time and the grace.
        screen.get().elapsedSeconds = 130
        // One timer tick runs directly instead of waiting for its schedule, and it must show 00:00
        // and hang up.
        CallTimerTask(screen.get()).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:00", screen.get().findViewById<TextView>(R.id.link_linking_message).text.toString())
        assertTrue(screen.get().autoHangup)
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun aDateIsRatedWithATagAfterwards() {
        offerDate("2", 20, 50)
        // The config gives the "like" choice a single tag, "Funny", so tapping like yields one
        // chip.
        server.table("app_config")["evaluate_tags"] = JsonObject().apply {
            add("like", com.google.gson.JsonArray().apply { add("Funny") })
        }
        var started = false
        // The start callback confirms that the date was accepted before the rating screen opens.
        VideoDateMainPageViewModel.requestDate(MainScope(), VideoAppointmentInfoBean(userId = 2), { started = true }, { _, _, _ -> })
        waitFor { started }
        val screen = Robolectric.buildActivity(VideoDateEndEvaluateActivity::class.java,
            Intent().putExtra("user_id", 2).putExtra("live_id", "link-1")).setup()
        waitFor { screen.get().findViewById<TextView>(R.id.videoDateEvaluateName).text == "user2" }

        screen.get().findViewById<android.view.View>(R.id.videoDateEvaluateLike).performClick()
        waitFor { screen.get().findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).childCount == 1 }
        (screen.get().findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout).getChildAt(0) as Chip).isChecked = true
        screen.get().findViewById<TextView>(R.id.videoDateEvaluateConfirm).performClick()
        waitFor { server.table("evaluations").isNotEmpty() }

        val evaluation = server.table("evaluations").values.single()
        assertEquals("Funny", evaluation.get("name").asString)
        // The stored rating must name the tag and carry like_type 1 from the like choice.
        assertEquals(1, evaluation.get("like_type").asInt)
        waitFor { screen.get().isFinishing }
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun theUserDeletesATagThatADateGaveHim() {
        // Two tags from user 2 to user 1 are seeded under the ids "e1" and "e2".
        for ((id, name) in listOf("e1" to "Funny", "e2" to "Kind")) server.table("evaluations")[id] = JsonObject().apply {
            addProperty("from", "2"); addProperty("to", "1"); addProperty("name", name); addProperty("like_type", 1)
        }
        // The Mine tab's "my date tags" entry opens it.
        val screen = Robolectric.buildActivity(VideoDateSelfEvaluateActivity::class.java).setup()
        val tags = { screen.get().findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout) }
        waitFor { tags()?.childCount == 2 }
        (tags().getChildAt(0) as Chip).isChecked = true
        screen.get().findViewById<TextView>(R.id.videoDateEvaluateConfirm).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { server.table("evaluations").size == 1 }

        // Only "Kind" must remain on the server, and the screen must drop to one chip.
        assertEquals("Kind", server.table("evaluations").values.single().get("name").asString)
        waitFor { tags().childCount == 1 }
        assertEquals(1, tags().childCount)
    }

    @Test
    fun theDateSettingsOpenOnTheClauseUntilItIsAgreedAndSaveTheNewPrice() {
        loginAs(2)
        val screen = Robolectric.buildActivity(VideoDateSettingActivity::class.java).setup()
        waitFor { screen.get().findViewById<TextView>(R.id.videoDateConfirm) != null }
        // Agreeing to the clause must lead to the settings page, with its price shown before any
        // change.
        screen.get().findViewById<TextView>(R.id.videoDateConfirm).performClick()
        waitFor { screen.get().findViewById<TextView>(R.id.videoDateSettingPrice)?.text == "10金币/分钟" }
        // Once agreed, the model reports the appointment as submitted.
        assertTrue(VideoDateSettingViewModel.isAppointmentSubmitted())

        val model = androidx.lifecycle.ViewModelProvider(screen.get())[VideoDateSettingViewModel::class.java]
        // The model and the page each fetch the settings; the price is changed on the last one.
        var fetched = 0
        // observeForever counts every emission of the settings, and two fetches are awaited before
        // the price is changed.
        model.settingInfo.observeForever { fetched++ }
        waitFor { fetched >= 2 }
        var saved = false
        // The price is changed on the local copy that uploadSetting sends.
        model.localSettingInfo!!.changePrice(30)
        model.uploadSetting({ _, _ -> saved = true }, {})
        waitFor { saved }
        assertEquals(30, server.table("video_appointments")["2"]!!.get("price").asInt)
    }

    @Test
    fun aFailedCoverUploadLeavesTheDateSettingsUnsaved() {
        loginAs(2)
        // The model is built without a screen, and reqSettingInfo fills its local copy.
        val model = VideoDateSettingViewModel()
        model.reqSettingInfo()
        waitFor { model.localSettingInfo != null }
        // The chosen cover is gone when it is sent, so its upload fails.
        model.localSettingInfo!!.coverBean = com.galleza.soulmatch.util.ImageMediaBean("1", "/missing/cover.jpg", "0", "0", "")
        model.localSettingInfo!!.changePrice(30)
        var results = ""
        model.uploadSetting({ _, _ -> results += " saved" }, { results += " failed" })
        waitFor { results.isNotEmpty() }
        // After the first result, another 2 s of looping and sleeping lets a late "saved" show up,
        // so the result must be exactly " failed".
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // The server's request log is the failure message, to show what was sent.
        assertEquals(server.requests().toString(), " failed", results)
        // The stored price must still be 10, its value before the change.
        assertEquals(10, server.table("video_appointments")["2"]!!.get("price").asInt)
    }

    @Test
    fun theBeautyScreenShowsItsPanelAndKeepsTheChosenFilter() {
        // Two filters are offered, "Clear" with an empty bundle and "Warm" with value 0.6. The
        // beauty settings have one level.
        server.table("app_config")["beauty"] = com.google.gson.JsonParser.parseString("""{"beauty":[{"level":1,
            "white":0.5,"smooth":0.5,"eye_enlarge":0.3,"face_thin":0.3}],"filter":[{"id":1,"name":"Clear","img_url":"",
            "bundleName":"","default_value":0.5,"value":0.5},{"id":2,"name":"Warm","img_url":"","bundleName":"warm",
            "default_value":0.6,"value":0.6}]}""").asJsonObject
        // The screen starts the engine's preview (its native calls answer nothing here) and asks for the settings.
        val screen = Robolectric.buildActivity(UserBeautySettingActivity::class.java).setup()
        val list = { screen.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.horizontalRecyclerView) }
        waitFor { list()?.adapter?.itemCount == 2 }
        screen.get().findViewById<TextView>(R.id.tvSettingBeauty).performClick()
        waitFor { screen.get().findViewById<android.view.View>(R.id.settingView).isShown }
        // The second filter's item, as the list binds it, is tapped.
        val adapter = list().adapter!!
        // A holder for position 1, the "Warm" item, is created and bound by hand, and its image is
        // clicked as a tap on the bound item.
        adapter.createViewHolder(list(), adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
            .itemView.findViewById<android.view.View>(R.id.filterImage).performClick()
        // Leaving the screen saves the chosen filter under user 1's key in the server's beauty
        // table.
        screen.get().findViewById<android.view.View>(R.id.ivBack).performClick()
        waitFor { server.table("beauty")["1"]?.getAsJsonObject("filter")?.get("id")?.asInt == 2 }

        // Read back as the screen reads it when it opens again.
        val model = com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel()
        model.reqConfig()
        waitFor { model.userBeautyConfig.value != null }
        assertEquals(2, model.userBeautyConfig.value?.filter?.id)
        // The stored value must be Warm's 0.6 from the config.
        assertEquals(0.6f, model.userBeautyConfig.value!!.filter.value)
    }
}
