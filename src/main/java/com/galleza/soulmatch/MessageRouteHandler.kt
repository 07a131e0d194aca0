/*
 * Handles "message" route URIs by reading a numeric peer_id and opening the chat screen with that
 * peer. It reports success or failure through the flag, and the route requires login.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

/**
 * 路由跳转聊天详情
 */
class MessageRouteHandler : PageRouter() {

    companion object {
        fun buildUrl(peerId : Int): String {
            return "soulmatch://app?pname=message&peer_id=$peerId"
        }
    }

    override fun route(context: Context, uri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        AppLog.debug("Route:进入跳转消息列表逻辑")

        // A missing or non-numeric peer_id becomes -1. A real peer_id of -1 is therefore treated
        // as a failure too.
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
            // Posts false and skips navigation, so callers always receive exactly one result on
            // the flag.
            flag.postValue(false)
            return
        }
        IMMessageListActivity.ActivityLauncher(context, peerId).start()
        flag.postValue(true)
    }

    override fun pageName(): String {
        return "message"
    }

    override fun requiresLogin() = true
}
