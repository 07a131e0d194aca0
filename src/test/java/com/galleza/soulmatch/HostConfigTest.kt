package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonObject
import com.quavatro.ingkee.serviceinfo.HostUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host config the launcher waits for comes from the app's server and is applied. */
@RunWith(RobolectricTestRunner::class)
class HostConfigTest {

    @Test
    fun theServersConfigIsAppliedBeforeTheCallback() {
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication())
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        try {
            server.table("appconfig")["soulmatch_switch"] = JsonObject().apply {
                addProperty("App", "http://app.example")
                addProperty("TestApp", "http://app-test.example")
            }
            var success: Boolean? = null
            HostUpdateManager.fetchHostConfig(object : HostUpdateManager.HostUpdateCallback {
                override fun onSuccess() {
                    success = true
                }

                override fun onFailure(error: Throwable) {
                    success = false
                }
            })
            for (i in 0 until 500) {
                if (success != null) break
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(true, success)
            assertTrue(HostConfigManager.getInstance().isInitialized())
            assertEquals("http://app.example", HostConfigManager.getInstance().getAppHost())
            assertTrue(server.requests().contains("GET /api/appconfig/get_raw"))
        } finally {
            ServerConfig.getInstance().setBaseUrl(null)
            server.stop()
        }
    }
}
