/*
 * Connects the Vivo push SDK to the app's push centers. The companion gates everything on
 * isActive, which requires a Vivo device that the SDK supports. init then initializes the client
 * and turns push on. Each reported state change triggers register, which reads regId and forwards
 * it to PassThroughPushCenter with push type 10. The receiver side also forwards ids the SDK
 * delivers through onReceiveRegId. Notification clicks are parsed from skipContent into a
 * PushModel, validated, tracked and then routed as a link.
 */
package com.galleza.soulmatch.business.push.vpush

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.LauncherActivity
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.OSHelper
import com.galleza.soulmatch.PassThroughPushCenter
import com.galleza.soulmatch.PushTracker
import com.galleza.soulmatch.business.push.notify.NotifyPushCenter
import com.galleza.soulmatch.business.push.notify.NotifyPushModel
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.gson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoPushCoreReceiver : OpenClientPushMessageReceiver() {

    companion object PushHelper {

        @JvmStatic
        fun isActive(application: Application = GlobalContext.getApplication()): Boolean {
            // Non-Vivo devices return false without touching PushClient.
            return if (OSHelper.isVivo()) {
                val client = PushClient.getInstance(application)
                client.isSupport
            } else {
                false
            }
        }

        @JvmStatic
        fun init(application: Application) {
            AppLog.debug("VivoPushCoreReceiver.init():${isActive(application)}")
            // On unsupported devices initialize, turnOnPush and checkManifest never run.
            if (!isActive(application)) {
                return
            }
            val client = PushClient.getInstance(application)
            client.initialize()
            client.turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    AppLog.debug("VivoPushCoreReceiver.turnOnPush():state = $state")
                    // This runs for every reported state, whatever its value, so register may run
                    // more than once.
                    register(application)
                }
            })
            // A checkManifest failure is only logged, so init still returns normally.
            try {
                client.checkManifest()
            } catch (e: Exception) {
                AppLog.error(e.message)
            }
        }

        @JvmStatic
        fun register(application: Application) {
            val client = PushClient.getInstance(application)
            val deviceToken = client.regId
            AppLog.debug("VivoPushCoreReceiver.register():$deviceToken")
            // A null or empty regId forwards nothing.
            if (TextUtils.isEmpty(deviceToken)) {
                return
            }
            // 推送类型 10: vivo
            PassThroughPushCenter.onReceiverToken(deviceToken, 10)
        }

        @JvmStatic
        fun setBadge(badge: Int) {
            // Relies on the default argument, so this checks the global application.
            if (!isActive()) {
                return
            }
            // Any exception from building or sending the launcher broadcast is swallowed, so a
            // badge update can fail silently.
            try {
                val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                intent.putExtra("packageName", GlobalContext.getPackageName())
                intent.putExtra("className", LauncherActivity::class.java.canonicalName)
                intent.putExtra("notificationNum", badge)
                GlobalContext.getApplication().sendBroadcast(intent)
            } catch (e: Exception) {
            }
        }
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        AppLog.debug("VivoPushCoreReceiver.onReceiveRegId():${context}, $regId")
        // Forwards regId as given, even null or empty, unlike register, which skips empty ids.
        PassThroughPushCenter.onReceiverToken(regId, 10)
    }

    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        AppLog.debug("VivoPushCoreReceiver.onNotificationMessageClicked():${context}, $msg")
        if (msg == null) {
            return
        }
        val skipContent = msg.skipContent
        // A click without skipContent is ignored.
        if (skipContent != null) {
            var model: PushModel? = null
            // A parse failure is logged only in debug packages; model stays null and the click is
            // dropped.
            try {
                model = gson.fromJson<PushModel>(skipContent, PushModel::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
            }
            if (model != null) {
                val targetUrl = model.link
                val timestamp = model.timestamp
                val taskId = model.taskid
                // Requires a non-blank link, a positive timestamp and a non-blank taskid. For
                // example, a timestamp of 0 returns here with no tracking and no routing.
                if (targetUrl.isNullOrBlank() || timestamp <= 0 || taskId.isNullOrBlank()) {
                    return
                }
                val notifyModel = NotifyPushModel()
                notifyModel.taskid = model.taskid
                notifyModel.type = model.type
                notifyModel.link = model.link
                notifyModel.timestamp = model.timestamp.toLong()
                notifyModel.busi_type = model.busi_type
                // The click is tracked under the VPush channel before the link is opened.
                PushTracker.trackNotifyClick(notifyModel, NotifyPushCenter.NotifyPushChannel.VPush)
                RouterComponent.openLinkFromApp(GlobalContext.getApplication(), targetUrl)
            }
        }
    }
}
