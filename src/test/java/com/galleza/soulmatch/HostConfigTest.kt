/*
 * Runs HostUpdateManager's config fetch against a local DevServer and checks what
 * HostConfigManager and the server's request log show afterwards. fetchHostConfig turns the
 * callback into a Boolean by polling the main looper until onSuccess or onFailure sets it; null
 * means neither arrived within about five seconds. The tests cover the config being applied before
 * the callback, a second fetch after a failed one, the phone-code URL built from its key, and the
 * DNS config being fetched again when a screen opens after the app came back. setUp and tearDown
 * bind the base URL to each server and then clear it.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.os.Looper
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonObject
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter
import com.quavatro.ingkee.serviceinfo.HostUpdateManager
import com.quavatro.tenon.login.model.PhoneLoginCtrl
import okhttp3.OkHttpClient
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

/** The host config the launcher waits for comes from the app's server and fills the keyed URLs of host_config.json. */
@RunWith(RobolectricTestRunner::class)
class HostConfigTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication())
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Checks the condition before each 10 ms sleep, for at most 500 tries or about 5 s, and ends
     * quietly on timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            if (done()) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Either callback sets success, and the value is read only after the wait.
     */
    private fun fetchHostConfig(): Boolean? {
        var success: Boolean? = null
        HostUpdateManager.fetchHostConfig(object : HostUpdateManager.HostUpdateCallback {
            override fun onSuccess() {
                success = true
            }

            override fun onFailure(error: Throwable) {
                success = false
            }
        })
        waitFor { success != null }
        return success
    }

    @Test
    fun theServersConfigIsAppliedBeforeTheCallback() {
        // The server row holds an App host and a TestApp host, and getAppHost must answer App's
        // value.
        server.table("appconfig")["soulmatch_switch"] = JsonObject().apply {
            addProperty("App", "http://app.example")
            addProperty("TestApp", "http://app-test.example")
        }
        assertEquals(true, fetchHostConfig())
        assertTrue(HostConfigManager.getInstance().isInitialized())
        assertEquals("http://app.example", HostConfigManager.getInstance().getAppHost())
        // The config came from the raw appconfig endpoint.
        assertTrue(server.requests().contains("GET /api/appconfig/get_raw"))
    }

    @Test
    fun aFetchAfterAFailedOneAsksTheServerAgain() {
        // no config fetched before, and the server can't be reached
        SharedPreferencesHelper.getInstance().setString(HostUpdateManager.PARAM_HOST_INFO, "")
        // Committed so the emptied value is stored before the fetch reads it.
        SharedPreferencesHelper.getInstance().commitEdits()
        // With the server down the fetch must fail. A new server then gets a new port and base
        // URL, and only its own log can show the second fetch.
        server.stop()
        assertEquals(false, fetchHostConfig())
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        assertEquals(true, fetchHostConfig())
        assertTrue(server.requests().contains("GET /api/appconfig/get_raw"))
    }

    @Test
    fun theLoginsPhoneCodeRequestGoesToTheUrlThatItsKeyNames() {
        assertEquals(true, fetchHostConfig())
        // The key USER_PHONE_CODE resolves to the base URL plus "/user/account/phone_code".
        assertEquals(server.baseUrl() + "/user/account/phone_code",
            HostConfigManager.getInstance().getHostUrl("USER_PHONE_CODE"))
        // Subscribing with empty handlers just starts the request; only its arrival at the server
        // is checked.
        PhoneLoginCtrl.requestPhoneCode(null, "13800000000", "86", "", "login").subscribe({}, {})
        waitFor { server.requests().contains("GET /user/account/phone_code") }
        assertTrue(server.requests().toString(), server.requests().contains("GET /user/account/phone_code"))
    }

    @Test
    fun aScreenOpenedAfterTheAppCameBackRefreshesTheDnsConfig() {
        assertEquals(true, fetchHostConfig())
        val app = RuntimeEnvironment.getApplication()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // as ComponentCenter.readyAll joins the DNS layer once the host config is there (a plain
        // builder: Robolectric's onTerminate after each test shuts the shared I/O pool down)
        val client = DnsOptimizeAdapter.build(app, OkHttpClient.Builder()) { NetworkConfig.dnsConfigUrl }
        // Tearing down the only screen sends the app to the background.
        first.pause().stop().destroy()
        val dnsConfig = "GET /api/link/time_getconfig"
        // Lets any call started by build finish before the baseline count is taken.
        waitFor { client.dispatcher.runningCallsCount() == 0 }
        val before = server.requests().count { it == dnsConfig }

        // A new screen marks the app coming back, so exactly one more DNS config request is
        // expected.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor { server.requests().count { it == dnsConfig } > before }
        assertEquals(before + 1, server.requests().count { it == dnsConfig })
    }
}
