package com.galleza.soulmatch.mine

import android.os.Looper
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The local server for one test, with the app pointed at it; the user is "0" (no common parameters). */
class MineServer : ExternalResource() {
    lateinit var server: DevServer

    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        app.setTheme(R.style.IkBottomSheetDialog)
        GlobalContext.setAppContext(app)
        GlobalContext.setApplication(app)
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    override fun after() {
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /** Puts [json] in [table] under [key]. */
    fun put(table: String, key: String, json: String) {
        server.table(table)[key] = JsonParser.parseString(json).asJsonObject
    }

    fun row(table: String, key: String): JsonObject? = server.table(table)[key]

    /** Runs the main looper until [done], while the server answers on its own threads. */
    fun runUntil(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
