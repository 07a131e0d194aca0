/*
 * Handles "msg" pushes by skipping an immediate repeat and vibrating in the foreground. It
 * dispatches every new model and raises a system notification while the app is in the background.
 */
package com.galleza.soulmatch

import android.content.Context
import android.os.Vibrator
import com.galleza.soulmatch.FunctionRunnable.AppStateComponent as AppStatus

import com.galleza.soulmatch.business.push.passthrough.PushModel

class MessagePushHandler : PushHandler("msg") {

    /**
     * Holds only the last task id, so a repeat is caught only when it directly follows the same
     * push; alternating ids both pass.
     */
    private var lastTaskId = ""

    override fun deliver(model: PushModel): Boolean {
        AppLog.debug("收到私信的推送消息==%s", "push to " + model.peerid)

        if (lastTaskId == model.taskid) {
            // Duplicates still return true, so they count as handled.
            return true
        }
        lastTaskId = model.taskid

        // 开启震动时提醒
        if (VibrationSettings.getInstance().isVibrationEnabled()) {
            if (model.sender != UserManager.getInstance().loginUid
                && !AppStatus.isInBackground
            ) {
                (GlobalContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500L)
            }
        }

        MessagePushDispatcher.getInstance().dispatch(model)

        if (AppStatus.isInBackground && model.sender != UserManager.getInstance().loginUid) {
            PushNotificationHelper.handlePush(model)
        }
        return true
    }
}
