/*
 * Opens UserInfoActivity for the peer's uid when the other user's avatar is tapped, first hiding
 * the panel and keyboard.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 点击对方用户的 Avatar
 */
fun onOtherUserAvatarClick(channel: IMMessageListActivity.OtherAvatarClickListener, view: View) {
    AppLog.debug("onOtherUserAvatarClick(): $view".formatLogMessage())
    channel.activity.hidePanelAndKeyboard()
    channel.activity.scopeOf().launch {
        // The 100 ms wait follows the hide, as in the local-avatar handler.
        delay(100L)
        UserInfoActivity
            .Builder(channel.activity, channel.activity.peerUid)
            .start()
    }
}
