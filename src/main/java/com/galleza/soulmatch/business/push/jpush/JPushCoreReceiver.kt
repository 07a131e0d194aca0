/*
 * Connects the JPush SDK to the app's push pipeline. `initialize` turns SDK debug logging off and
 * starts the SDK, and `register` reads the current registration ID on demand. The receiver
 * callbacks pass every non-empty registration ID to `PassThroughPushCenter.onReceiverToken` with
 * code 2. Custom messages go to `onPushMessage` tagged "6". Null, empty or blank inputs are
 * dropped before they reach the center, so an ID not yet available when `register` runs is
 * delivered later by `onRegister` or `onConnected`.
 */
package com.galleza.soulmatch.business.push.jpush

import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.PassThroughPushCenter

/**
 * JPUSH推送消息接收器
 */
class JPushCoreReceiver : JPushMessageReceiver() {
    companion object {
        /**
         * 初始化JPUSH-SDK
         *
         * @param application 当前进程[Application]
         */
        @JvmStatic
        fun initialize(application: Application) {
            // 关闭调试日志
            JPushInterface.setDebugMode(false)
            // 初始化 JPush
            JPushInterface.init(application)
        }

        /**
         * 上报当前的 JPush 注册 ID
         */
        @JvmStatic
        fun register(application: Application) {
            val token = JPushInterface.getRegistrationID(application)
            AppLog.debug("JPushCoreReceiver.register():$token")
            // `TextUtils.isEmpty` is true for both null and "", so either one skips the report. A
            // whitespace-only ID would still pass this check, unlike in the callbacks below.
            if (!TextUtils.isEmpty(token)) {
                PassThroughPushCenter.onReceiverToken(token,
                    2
                )
            }
        }
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        AppLog.debug(
            "JPushCoreReceiver.onMessage():$context, $customMessage"
        )
        // A null context, message object or message body each end the call silently after the
        // debug log above.
        context ?: return
        customMessage ?: return
        val message = customMessage.message ?: return
        if (message.isBlank()) {
            // Illegal message
            return
        }
        // The raw message string is forwarded unparsed; parsing is left to
        // `PassThroughPushCenter`.
        PassThroughPushCenter.onPushMessage(message, "6")
    }

    override fun onConnected(context: Context?, connected: Boolean) {
        // When the connection is down, the token is "" and the SDK is not queried, so the check
        // below always takes the failure branch.
        val token = if (connected) {
            JPushInterface.getRegistrationID(context)
        } else ""

        AppLog.debug(
            "JPushCoreReceiver.onConnected():$context, $connected"
        )
        // `isEmpty` and `isBlank` together reject null, "" and whitespace-only IDs before
        // reporting.
        if (connected && !TextUtils.isEmpty(token) && !token.isBlank()) {
            AppLog.debug(
                "JPushCoreReceiver.onToken():$token"
            )
            PassThroughPushCenter.onReceiverToken(token, 2)
        } else {
            AppLog.debug(
                "JPushCoreReceiver.onTokenFailed()"
            )
        }
    }

    /**
     * The SDK hands over the registration ID directly here, so no extra `getRegistrationID` call
     * is needed.
     */
    override fun onRegister(context: Context?, token: String?) {
        AppLog.debug("JPushCoreReceiver.onRegister():$context, $token")
        context ?: return
        token ?: return
        if (token.isBlank()) {
            AppLog.debug(
                "JPushCoreReceiver.onTokenFailed()"
            )
            return
        }
        AppLog.debug(
            "JPushCoreReceiver.onToken():$token"
        )
        PassThroughPushCenter.onReceiverToken(token, 2)
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        AppLog.debug(
            "JPushCoreReceiver.onRegister():$context, $message"
        )
        // Calling super keeps the base receiver's own handling of arrived notifications after
        // logging.
        super.onNotifyMessageArrived(context, message)
    }
}
