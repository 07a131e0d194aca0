package com.galleza.soulmatch

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.component.SystemRewardBean
import com.google.gson.JsonObject
import java.util.concurrent.atomic.AtomicInteger
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.devserver.LongConnServer
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.wellara.conn.adapter.network.ConnConfigResponse
import com.quavatro.ingkee.conn.config.ConnConfigManager
import com.quavatro.ingkee.entity.account.LoginResultModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference
import com.galleza.soulmatch.view.SystemRewardDialog
import com.galleza.soulmatch.view.UserLevelUpdateDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * After login the app's long connection signs in at the server that the connection config names,
 * and a message another user sends reaches it as a "msg" push; the server's level changes reach
 * their receivers.
 */
@RunWith(RobolectricTestRunner::class)
class LongConnectionTest {
    private lateinit var server: DevServer
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        FunctionRunnable.AppStateComponent.currentActivity = null
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    private fun call(path: String, body: String? = null): String {
        val builder = Request.Builder().url(server.baseUrl() + path)
        body?.let { builder.post(it.toRequestBody("application/json".toMediaType())) }
        return http.newCall(builder.build()).execute().use { it.body!!.string() }
    }

    private fun <T> awaitValue(read: () -> T?): T? {
        repeat(500) {
            read()?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return null
    }

    @Test
    fun aLoginBeforeTheConfigNamesAServerSignsInOnceItDoes() {
        ConnectionHelper.init(RuntimeEnvironment.getApplication(), ConnSession.defaultStatus.defaultSession.toLong(), server.baseUrl() + "/api/link/time_getconfig")
        fun serve(port: Int) = ConnectionFacade.getInstance().applyConfig(ConnectionFacade.ConnectionConfig().apply {
            servers = listOf(ServerAddress("127.0.0.1", port))
        })
        // No usable server yet, as before the first config after the start: the connect and its
        // first retries fail at once.
        serve(0)
        UserManager.getInstance().login(LoginResultModel().apply { uid = 21; session = "s21" })
        ConnectionLifecycleComponent().onLogin()
        Thread.sleep(1200)

        serve(LongConnServer.of(server).port())

        assertNotNull(awaitValue { LongConnServer.of(server).isOnline(21).takeIf { it } })
    }

    @Test
    fun eachLoginRightAfterTheLastConnectionClosedSignsInWithoutWaitingForTheTimeout() {
        ConnectionHelper.init(RuntimeEnvironment.getApplication(), ConnSession.defaultStatus.defaultSession.toLong(), server.baseUrl() + "/api/link/time_getconfig")
        ConnectionFacade.getInstance().applyConfig(ConnectionFacade.ConnectionConfig().apply {
            servers = listOf(ServerAddress("127.0.0.1", LongConnServer.of(server).port()))
        })
        // A fast connect is active before the strategy holds it; the login timeout is 10 s.
        for (uid in 30L..59L) {
            ConnectionHelper.flushEvents()
            UserManager.getInstance().login(LoginResultModel().apply { this.uid = uid.toInt(); session = "s$uid" })
            ConnectionLifecycleComponent().onLogin()
            assertNotNull("uid $uid", awaitValue { LongConnServer.of(server).isOnline(uid).takeIf { it } })
        }
    }

    @Test
    fun aRefusedLoginIsSentAgainAfterGrowingDelays() {
        val sent = java.util.concurrent.CopyOnWriteArrayList<Long>()
        LongConnServer.of(server).on(LongConnServer.LOGIN) { session, p ->
            sent.add(System.currentTimeMillis())
            session.send(LongConnServer.LOGIN, p.seq, 1, "{\"retcode\":1}".toByteArray())
        }
        ConnectionHelper.init(RuntimeEnvironment.getApplication(), ConnSession.defaultStatus.defaultSession.toLong(), server.baseUrl() + "/api/link/time_getconfig")
        ConnectionFacade.getInstance().applyConfig(ConnectionFacade.ConnectionConfig().apply {
            servers = listOf(ServerAddress("127.0.0.1", LongConnServer.of(server).port()))
        })
        UserManager.getInstance().login(LoginResultModel().apply { uid = 22; session = "s22" })
        ConnectionLifecycleComponent().onLogin()
        assertNotNull(awaitValue { sent.takeIf { it.size >= 4 } })
        // The backoff waits 400, 600, then 900 ms before the tries: the third wait is no longer 400
        val gaps = sent.zipWithNext { a, b -> b - a }
        assertTrue("$gaps", gaps[2] >= 850)
    }

    @Test
    fun theConfigsSlotHostsAreStoredUnderTheProductionKey() {
        SaHostRegistry.update(mapOf(2 to listOf(ServerAddress("127.0.0.1", 8002))))
        assertEquals("127.0.0.1:8002;", PreferenceStore.stringStore("inke.conn.sa.host.Public_slot2", "").value)
    }

    @Test
    fun messageFromAnotherUserArrivesOverTheConnection() {
        val app = RuntimeEnvironment.getApplication()
        // What ConnectionLifecycleComponent and PushInitializer do when the app is ready, and the
        // config poll (RefreshExecutor) with the connection config it fetches.
        ConnectionHelper.init(app, ConnSession.defaultStatus.defaultSession.toLong(), server.baseUrl() + "/api/link/time_getconfig")
        PushMessageRegistrar.register()
        val config = Gson().fromJson(call("/api/link/time_getconfig"), ConnConfigResponse::class.java)
        ConnectionFacade.getInstance().applyConfig(ConnectionFacade.ConnectionConfig().apply {
            servers = config.single_ips.map { ServerAddress(it.substringBefore(':'), it.substringAfter(':').toInt()) }
        })

        val pushes = mutableListOf<PushModel>()
        PushDispatcher.getInstance().register("msg", object : PushListener {
            override fun onPush(data: Any?) {
                pushes.add(data as PushModel)
            }
        })
        // Level-change receivers as ConnectionLifecycleComponent adds them, ahead of its own.
        val changes = mutableListOf<Int>()
        CharmLevelChangeHandler { changes.add(it.level) }
        UserLevelChangeReceiver { changes.add(-it.level) }
        // ConnConfigManager's own fetch resets the connection's settings (applySettings): the login
        // below goes with RequestManager.buildParams.
        ConnConfigManager.fetchConfig()
        assertNotNull(awaitValue { ConnConfigManager.getConfig()?.takeIf { it.uaHost.any { h -> h.port == LongConnServer.of(server).port() } } })
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        ConnectionLifecycleComponent().onLogin()
        // The connection signs in as the logged-in user.
        assertNotNull(awaitValue { LongConnServer.of(server).isOnline(20).takeIf { it } })

        // The heartbeat goes out 2 s after the connect and its answer is timed.
        val rtt = mutableListOf<RttEvent>()
        ConnectionFacade.getInstance().launcher.connection!!.addListener(object : ConnectionListener {
            override fun onUserEvent(event: Any?) {
                if (event is RttEvent) rtt.add(event)
            }
        })
        assertNotNull(awaitValue { rtt.firstOrNull() })

        call("/api/v2/message/send?uid=10", """{"type":1,"peer_id":20,"content":{"text_content":{"content":"hello"}}}""")
        val push = awaitValue { pushes.firstOrNull() }
        assertEquals(10, push?.peerid)
        assertEquals("hello", push?.abs)

        // A server change event reaches each receiver with only the entries of its own type; the
        // app's own receivers (on the connection's thread) show the level and reward dialogs once home is there.
        FunctionRunnable.AppStateComponent.currentActivity = null
        FunctionRunnable.AppStateComponent.homeActivityRef.value = null
        resetDialogQueue()
        LongConnServer.of(server).push(20, JsonParser.parseString("""{"b":{"ev":"s.m"},"ms":[
            {"tp":"user.charmchange","userid":20,"level":5},{"tp":"user.localtycoonchange","userid":20,"level":7},
            {"tp":"redpack.manual","title":"Reward"}]}""").asJsonObject)
        awaitValue { changes.takeIf { it.size == 2 } }
        assertEquals(setOf(5, -7), changes.toSet())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        FunctionRunnable.AppStateComponent.homeActivityRef.value = WeakReference(home)
        assertNotNull(awaitValue { home.supportFragmentManager.fragments.firstOrNull { it is UserLevelUpdateDialog } })
        // home's own sign-in comes first in its dialog queue; once it is closed the reward follows
        (awaitValue { home.supportFragmentManager.fragments.firstOrNull { it is SignInDialog } } as SignInDialog).dismiss()
        assertNotNull(awaitValue { home.supportFragmentManager.fragments.firstOrNull { it is SystemRewardDialog } })
    }

    @Test
    fun aRewardWhoseClaimFailedCanBeClaimedAgain() {
        val tries = AtomicInteger()
        server.route("POST", "/api/common/open_manual_redpack") {
            if (tries.incrementAndGet() == 1) throw DevServer.ApiError(1, "红包还没到账，再试一次吧") else JsonObject()
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = SystemRewardDialog(host, SystemRewardBean("7", "Reward"))
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val open = dialog.requireView().findViewById<View>(R.id.systemRewardOpen)
        open.performClick()
        awaitValue { tries.get().takeIf { it == 1 } }
        // the failure's answer comes back, and the tap guard's 500 ms pass
        repeat(60) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        open.performClick()
        assertNotNull(awaitValue { tries.get().takeIf { it == 2 } })
    }
}
