/*
 * Connects Xiaomi's MiPush SDK on MIUI devices. `init` registers with MiPush and installs
 * `MiPushLogger` only when `isActive` holds and only in the main process. A registration ID
 * reaches `PassThroughPushCenter.onReceiverToken` with code 3 by two routes: polling in
 * `register`, or a successful "register" command result. Notification arrivals and clicks parse
 * the content into a `PushModel`, drop it unless link, timestamp and taskid are all valid, and
 * then track it. A click also opens the link. Pass-through messages go to `onPushMessage` tagged
 * "5", and permission requests are sent on to the top activity.
 */
package com.galleza.soulmatch.business.push.mpush

import com.galleza.soulmatch.getGson

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.galleza.soulmatch.ActivityStack
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.PermissionHelper
import com.galleza.soulmatch.ProcessInfo
import com.galleza.soulmatch.PassThroughPushCenter
import com.galleza.soulmatch.PushTracker
import com.galleza.soulmatch.OSHelper
import com.galleza.soulmatch.business.push.notify.NotifyPushCenter
import com.galleza.soulmatch.business.push.notify.NotifyPushModel
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 小米推送接收器
 */
class MiPushCoreReceiver : PushMessageReceiver() {

    companion object {
        /**
         *
         * 小米推送：类似注册
         */
        @JvmStatic
        fun init(application: Application) {
            AppLog.debug(
                "MiPushCoreReceiver.init():${isActive(application)}"
            )
            // `init` stops here when MiPush is not active, so no registration or logger setup
            // happens.
            if (!isActive()) {
                return
            }
            // Registration and logger installation happen only in the main process; `init` does
            // nothing more in any other process.
            if (ProcessInfo.isMainProcess()) {
                MiPushClient.registerPush(application, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
                Logger.setLogger(application, MiPushLogger())
            }
        }

        /**
         * Both the MIUI check and the SDK's own decision must be true. The default argument lets
         * callers leave out the Application and use the one from `GlobalContext`.
         */
        @JvmStatic
        fun isActive(application: Application = GlobalContext.getApplication()): Boolean {
            return OSHelper.isMiui() && MiPushClient.shouldUseMIUIPush(application)
        }

        @JvmStatic
        fun register(application: Application) {
            // An empty or null regId is skipped; the "register" command result below reports it
            // once it exists.
            val token = MiPushClient.getRegId(application)
            AppLog.debug(
                "MiPushCoreReceiver.register():$token"
            )
            if (!TextUtils.isEmpty(token)) {
                PassThroughPushCenter.onReceiverToken(token, 3)
            }
        }

        @JvmStatic
        fun setBadge(count: Int) {
            if (!isActive()) {
                return
            }
        }
    }

    /**
     * Only the "register" command is handled. Any other command is logged on entry and then
     * ignored.
     */
    override fun onCommandResult(context: Context?, command: MiPushCommandMessage?) {
        AppLog.debug(
            "MiPushCoreReceiver.onCommandResult():$context, $command"
        )
        if (context == null || command == null) {
            return
        }
        val commandString = command.command
        when (commandString) {
            "register" -> {
                val resultCode = command.resultCode
                // Success means result code 0 and at least one argument, and the first argument is
                // taken as the registration ID. A non-zero code, or 0 with no arguments, falls
                // through to the failure log with the SDK's reason.
                if (resultCode == 0L) {
                    val commands = command.commandArguments
                    if (commands.isNotEmpty()) {
                        val token = command.commandArguments[0] as String
                        AppLog.debug(
                            "MiPushCoreReceiver.onToken():$token"
                        )
                        PassThroughPushCenter.onReceiverToken(token, 3)
                        // Returning here keeps a successful registration out of the failure log
                        // below.
                        return
                    }
                }
                AppLog.debug(
                    "MiPushCoreReceiver.onTokenFailed():$resultCode, ${command.reason}"
                )
            }
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        AppLog.debug(
            "MiPushCoreReceiver.onNotificationMessageArrived():$context, $message"
        )
        if (message == null) {
            return
        }
        val content = message.content
        if (content.isNullOrBlank()) {
            return
        }

        // Malformed content yields null instead of throwing out of the receiver. The exception
        // text is logged only in debug packages.
        val pushModel: PushModel? = try {
            getGson().fromJson(content, PushModel::class.java)
        } catch(e: Exception) {
            if (InkeConfig.isDebugPkg) {
                // 解析错误
                AppLog.error(e.toString())
            }
            null
        }
        if (pushModel == null) {
            return
        }
        // The same three checks guard the click handler, so a payload is tracked on arrival only
        // if it would also be acted on when clicked.
        val link = pushModel.link
        if (link.isNullOrBlank()) {
            return
        }

        val timestamp = pushModel.timestamp
        // A timestamp of 0 or below rejects the payload. For example, a model with timestamp 0 is
        // never tracked, even when link and taskid are set.
        if (timestamp <= 0) {
            return
        }

        val taskid = pushModel.taskid
        if (taskid.isNullOrBlank()) {
            return
        }
        // "5" is the same MiPush tag that pass-through messages send to PassThroughPushCenter.
        PushTracker.trackArrive(
            pushModel,
            "5",
            "1"
        )
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        AppLog.debug(
            "MiPushCoreReceiver.onNotificationMessageClicked():$context, $message"
        )
        if (message == null) {
            return
        }

        // Validation matches `onNotificationMessageArrived` step for step, so arrival and click
        // counts refer to the same set of payloads.
        val content = message.content
        if (content.isNullOrBlank()) {
            return
        }

        val pushModel: PushModel? = try {
            getGson().fromJson(content, PushModel::class.java)
        } catch(e: Exception) {
            if (InkeConfig.isDebugPkg) {
                // 解析错误
                AppLog.error(e.toString())
            }
            null
        }
        if (pushModel == null) {
            return
        }

        val link = pushModel.link
        if (link.isNullOrBlank()) {
            return
        }

        val timestamp = pushModel.timestamp
        if (timestamp <= 0) {
            return
        }

        val taskid = pushModel.taskid
        if (taskid.isNullOrBlank()) {
            return
        }

        // Click tracking takes a `NotifyPushModel`, so the fields are copied across by hand. The
        // timestamp is widened to Long with `toLong()`.
        val notifyPushModel = NotifyPushModel()
        notifyPushModel.taskid = pushModel.taskid
        notifyPushModel.type = pushModel.type
        notifyPushModel.link = pushModel.link
        notifyPushModel.timestamp = pushModel.timestamp.toLong()
        notifyPushModel.busi_type = pushModel.busi_type
        PushTracker.trackNotifyClick(
            notifyPushModel,
            NotifyPushCenter.NotifyPushChannel.MiPush
        )
        // The link opens with the application context rather than an activity, because the click
        // arrives in a receiver with no activity at hand.
        RouterComponent.openLinkFromApp(GlobalContext.getApplication(), pushModel.link)
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        AppLog.debug(
            "MiPushCoreReceiver.onRequirePermissions():$context, $permissions"
        )
        if (context == null || permissions == null) {
            return
        }
        // The coroutine lets the receiver return at once while it waits for a foreground activity.
        // If `awaitTopActivity` gives null, the request is dropped. The permissions are requested
        // with request code 0.
        GlobalScope.launch {
            val activity = ActivityStack.awaitTopActivity()
            activity ?: return@launch
            PermissionHelper.requestPermissions(activity, permissions, 0)
        }
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        AppLog.debug(
            "MiPushCoreReceiver.onReceivePassThroughMessage():$context, $message"
        )
        context ?: return
        message ?: return
        val messageContent = message.content
        // Null or blank content ends the call. Otherwise the raw string is forwarded unparsed.
        if (messageContent.isNullOrBlank()) {
            return
        }
        PassThroughPushCenter.onPushMessage(messageContent, "5")
    }
}
