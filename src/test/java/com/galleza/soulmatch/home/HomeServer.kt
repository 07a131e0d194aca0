package com.galleza.soulmatch.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.galleza.soulmatch.AtomManager
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The local server for the home part's tests, with user 1 signed in, the given users stored and a
 * validated network (the requests of the screens check it).
 */
class HomeServer(vararg genders: Pair<Int, Int>) {
    val server: DevServer = DevServer.start(0)

    init {
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply { uid = 1; session = "s" })
        AtomManager.getInstance().syncIdentity() // as AtomComponent.onLogin does after a login
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        for ((id, gender) in genders) {
            server.table("users")[id.toString()] = JsonObject().apply {
                addProperty("id", id); addProperty("nick", "u$id"); addProperty("gender", gender.toString())
            }
        }
    }

    /** Runs the main looper until [done] holds (or 10 s pass). */
    fun until(done: () -> Boolean) {
        repeat(1000) {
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
