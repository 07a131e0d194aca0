/*
 * Routes "groupchat" links, which need login, to the group chat screen. route parses live_id and
 * reports through flag: false for a bad id, otherwise whatever result GroupChatActivity.open
 * passes back.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import android.text.TextUtils

class GroupChatRoute : PageRouter() {
    override fun pageName(): String {
        return "groupchat"
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun route(
        context: Context,
        inkeUri: Uri,
        selectedImages: Any?,
        flag: SettableLiveData<Boolean>
    ) {
        val liveIdStr = inkeUri.getQueryParameter("live_id") ?: ""
        val liveId = liveIdStr.toIntOrNull()
        // The digits-only check turns away "-5", which toIntOrNull would accept, and toIntOrNull
        // turns away digit strings past Int range such as "99999999999".
        if (liveIdStr.isBlank() || !TextUtils.isDigitsOnly(liveIdStr) || liveId == null) {
            AppLog.error(formatLogMessage("GroupChatRoute liveId get fail"))
            ToastHelper.showDelayed("未发现群聊id，跳转失败")
            flag.postValue(false)
            return
        }
        GroupChatActivity.open(context, liveId) {
            flag.postValue(it)
        }
    }

    companion object
}
