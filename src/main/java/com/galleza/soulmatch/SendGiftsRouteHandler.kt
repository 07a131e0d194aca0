/*
 * Handles "sendgifts" route URIs, which require login. A numeric peer_id opens the chat screen for
 * that peer with the "showGifWall" argument, and the flag gets true. Otherwise the flag gets
 * false.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

/**
 * 路由跳转聊天界面，打开送礼面板
 */
class SendGiftsRouteHandler : PageRouter() {

    companion object {}

    override fun route(context: Context, uri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        AppLog.debug("Route:进入跳转私聊界面打开送礼面板逻辑 uri = $uri")

        // Missing or unparsable input, such as peer_id=abc, falls back to -1.
        val peerId = try {
            val peerIdString = uri.getQueryParameter("peer_id")
            if (peerIdString != null) Integer.parseInt(peerIdString) else -1
        } catch (e: NullPointerException) {
            -1
        } catch (e: NumberFormatException) {
            -1
        } catch (e: IllegalStateException) {
            -1
        }

        if (peerId == -1) {
            flag.postValue(false)
            return
        }
        // Unlike the message route, this passes "showGifWall" to the launcher.
        IMMessageListActivity.ActivityLauncher(context, peerId, "showGifWall").start()
        flag.postValue(true)
    }

    override fun pageName(): String {
        return "sendgifts"
    }

    override fun requiresLogin() = true
}
