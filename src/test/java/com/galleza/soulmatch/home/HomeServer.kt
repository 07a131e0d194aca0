package com.galleza.soulmatch.home

import android.os.Looper
import com.galleza.soulmatch.AtomManager
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import org.robolectric.Shadows.shadowOf

/** The local server for the home part's tests, with user 1 signed in and the given users stored. */
class HomeServer(vararg genders: Pair<Int, Int>) {
    val server: DevServer = DevServer.start(0)

    init {
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply { uid = 1; session = "s" })
        AtomManager.getInstance().syncIdentity() // as AtomComponent.onLogin does after a login
        for ((id, gender) in genders) {
            server.table("users")[id.toString()] = JsonObject().apply {
                addProperty("id", id); addProperty("nick", "u$id"); addProperty("gender", gender.toString())
            }
        }
    }

    /** Runs the main looper until [done] holds (or 5 s pass). */
    fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    fun stop() {
        UserManager.getInstance().logout()
        AtomManager.getInstance().syncIdentity()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }
}
