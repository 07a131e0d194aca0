package com.galleza.soulmatch.home

import com.galleza.soulmatch.ConnectionHelper
import com.galleza.soulmatch.ConnectionLifecycleComponent
import com.galleza.soulmatch.MatchManager
import com.galleza.soulmatch.ConnectionFacade
import com.galleza.soulmatch.ServerAddress
import com.galleza.soulmatch.ConnSession
import com.galleza.soulmatch.devserver.LongConnServer
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Discover's voice match (a woman with a recorded voice): while she waits in the server's pool,
 * MatchHeartBeatAction beats on the long connection with her uid.
 */
@RunWith(RobolectricTestRunner::class)
class MatchHeartbeatTest {
    private val home = HomeServer(1 to 0)
    private val conn = LongConnServer.of(home.server)

    @After
    fun tearDown() {
        MatchManager.stopMatch()
        // the match manager is one for the app: it is idle again before the next test
        home.until { !home.server.table("match_pool").containsKey("1") }
        home.stop()
    }

    @Test
    fun aWaitingMatchBeatsWithTheUsersUid() {
        // the app's long connection, as LongConnectionTest brings it up
        ConnectionHelper.init(RuntimeEnvironment.getApplication(), ConnSession.defaultStatus.defaultSession.toLong(),
            home.server.baseUrl() + "/api/link/time_getconfig")
        ConnectionFacade.getInstance().applyConfig(ConnectionFacade.ConnectionConfig().apply {
            servers = listOf(ServerAddress(home.server.baseUrl().substringAfter("//").substringBefore(":"), conn.port()))
        })
        ConnectionLifecycleComponent().onLogin()
        home.until { conn.isOnline(1) }

        home.server.table("voice_cards")["9"] = JsonObject().apply { addProperty("uid", "1") }
        assertTrue(runBlocking { MatchManager.fetchPremise(1) }!!.isSuccess)
        MatchManager.startMatch()
        home.until { conn.received().any { it.toString().contains("c.match.heartbeat") } }
        assertTrue(home.server.table("match_pool").containsKey("1"))
        assertTrue(conn.received().any { it.toString().contains("c.match.heartbeat") && it.toString().contains("\"userid\":1") })
    }
}
