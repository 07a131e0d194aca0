/*
 * Handles taps on the local user's avatar by hiding the panel and keyboard, then, after a 100 ms
 * delay, opening UserInfoActivity for the logged-in uid.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 点击本地用户的 Avatar
 */
class MyAvatarClickListener(
    private val activity: IMMessageListActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A tap that ImageUtil.isDoubleClick flags returns here, before any logging or coroutine
        // work.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            AppLog.debug("onMyUserAvatarClick(): $view".formatLogMessage())

            activity.hidePanelAndKeyboard()
            activity.scopeOf().launch {
                delay(100L)
                UserInfoActivity
                    .Builder(activity, UserManager.ins().loginUid)
                    .start()
            }
        }.createOwnerLifecycleJob(view)
    }
}
