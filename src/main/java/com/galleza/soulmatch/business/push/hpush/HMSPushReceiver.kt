/*
 * Connects the app to Huawei Mobile Services push, forwards received tokens and pass-through
 * messages to PassThroughPushCenter, sets the launcher badge count, and reports the app-market
 * install referrer. Startup calls init with the Application, then config with an Activity, which
 * connects the agent, enables both message kinds and requests a token. The resulting token arrives
 * later in onToken rather than in the getToken callback. Every HMS call is gated on
 * isHmsSupported, except referrer reporting and register. The nested listener service and track
 * class are separate Android and tracking entry points.
 */
package com.galleza.soulmatch.business.push.hpush

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.galleza.soulmatch.ConnectHandler
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.LauncherActivity
import com.galleza.soulmatch.OSHelper
import com.galleza.soulmatch.PassThroughPushCenter
import com.galleza.soulmatch.ThemeListener
import com.galleza.soulmatch.TokenCallback
import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.isInstalled
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.hms.support.api.push.PushReceiver
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

class HMSPushReceiver : PushReceiver() {
    companion object {
        @JvmStatic
        fun init(application: Application) {
            AppLog.debug("HMSPushReceiver.init():${isHmsSupported(application)}")
            // The support check uses the default GlobalContext application, not the argument
            // passed to init.
            if (!isHmsSupported()) return
            HMSAgent.init(application)
        }

        @JvmStatic
        fun config(activity: Activity) {
            val application = activity.application
            AppLog.debug("HMSPushReceiver.config():${isHmsSupported(application)}, ${InkeConfig.getChannelCode()}")
            // Referrer reporting depends only on this channel code and runs before the HMS support
            // check, so it also happens on devices without HMS.
            if (InkeConfig.getChannelCode() == "TG59857") {
                reportReferrer(activity.application)
            }
            if (!isHmsSupported()) return
            // The logger objects passed to these calls only log their result codes. The token
            // itself is delivered through onToken.
            HMSAgent.connect(activity, ConnectLogger)
            HMSAgent.Push.enableReceiveNotifyMsg(true, NotifyMsgLogger)
            HMSAgent.Push.enableReceiveNormalMsg(true, NormalMsgLogger)
            HMSAgent.Push.getToken(GetTokenLogger)
        }

        @JvmStatic
        fun isHmsSupported(application: Application = GlobalContext.getApplication()): Boolean {
            // Returns true only on EMUI with non-null emuiInfo whose isCompatible("5.0.0") answers
            // false and with com.huawei.hwid installed. A null emuiInfo, or a true answer, gives
            // false.
            if (!OSHelper.isEmui())
                return false
            val emuiInfo = OSHelper.emuiInfo
            if (emuiInfo?.isCompatible("5.0.0") == false) {
                return application.isInstalled("com.huawei.hwid")
            }
            return false
        }

        @JvmStatic
        fun register(application: Application) {
            AppLog.debug("HMSPushReceiver.register()")
            // No support check here, unlike init and config, so the token request goes straight to
            // HMSAgent.
            HMSAgent.Push.getToken(TokenRequestLogger)
        }

        @JvmStatic
        fun setBadge(num: Int) {
            AppLog.debug("HMSPushReceiver.setBadge():num=$num")
            if (!isHmsSupported()) return
            try {
                // The extras name the package, the launcher activity class and the count for the
                // Huawei launcher badge provider's change_badge call.
                val extra = Bundle()
                extra.putString("package", GlobalContext.getPackageName())
                extra.putString("class", LauncherActivity::class.java.canonicalName)
                extra.putInt("badgenumber", num)
                val contentResolver = GlobalContext.getContentResolver()
                contentResolver.call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra
                )
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun reportReferrer(ctx: Context) {
            AppLog.debug("HMSPushReceiver.reportHMSReferrer()")
            val pkgName = ctx.packageName ?: return
            val uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5") ?: return
            val cr = ctx.contentResolver ?: return
            // The package name is passed as the only selection argument. A null cursor is logged
            // and ends the method, because the debug call's Unit is the return value.
            val cursor = cr.query(uri, null, null, arrayOf(pkgName), null) ?: return AppLog.debug("HMSPushReceiver.reportHMSReferrer(): cursor is null")
            cursor.use {
                // Only the first row is read, and an empty result reports nothing. cursor.use
                // closes the cursor on every path.
                if (!it.moveToFirst()) return@use
                // The first three columns are read in this order: referrer, click time and install
                // time. Null times become empty strings.
                val referrer = it.getString(0)
                val clickTime = it.getString(1) ?: ""
                val installTime = it.getString(2) ?: ""
                AppLog.debug("HMSPushReceiver.reportHMSReferrer():$referrer, $clickTime, $installTime")
                // A null or blank referrer is not tracked.
                if (!referrer.isNullOrBlank()) {
                    HMSReferrerTrack(referrer, clickTime, installTime).send()
                }
            }
        }

        //region log_call_back
        private object GetTokenLogger : TokenCallback {
            override fun onToken(code: Int) {
                AppLog.debug("HMSPushReceiver.getToken():$code")
            }
        }

        private object TokenRequestLogger : TokenCallback {
            override fun onToken(code: Int) {
                AppLog.debug("HMSAgent.requestToken()$code")
            }
        }

        private object NotifyMsgLogger : ThemeListener {
            override fun onThemeChanged(code: Int) {
                AppLog.debug("HMSPushReceiver.enableReceiveNotifyMsg():$code")
            }
        }

        private object NormalMsgLogger : ThemeListener {
            override fun onThemeChanged(code: Int) {
                AppLog.debug("HMSPushReceiver.enableReceiveNormalMsg():$code")
            }
        }

        private object ConnectLogger : ConnectHandler {
            override fun onConnect(code: Int) {
                AppLog.debug("HMSPushReceiver.onConnect():$code")
            }
        }
        //endregion
    }

    override fun onToken(context: Context, token: String, extras: Bundle?) {
        AppLog.debug("HMSPushReceiver.onReceiveToken():$token, ${extras?.get("belongId")}")
        // A blank token counts as a failure and is only logged. A non-blank token is forwarded
        // with source 8, the same source given as the string "8" in onPushMsg.
        if (token.isBlank()) {
            AppLog.debug("HMSPushReceiver.onTokenFailed():$extras")
        } else {
            AppLog.debug("HMSPushReceiver.onToken():$token")
            PassThroughPushCenter.onReceiverToken(token, 8)
        }
    }

    override fun onPushMsg(context: Context?, msg: ByteArray?, token: String?) {
        AppLog.debug("HMSPushReceiver.onPushMsg():$context, $msg, $token")
        // Drops the message if any argument is null. The bytes are then decoded as UTF-8, and
        // blank text is also dropped.
        if (context == null || msg == null || token == null) return
        val charset = Charsets.UTF_8
        val text = msg.toString(charset)
        if (text.isBlank()) return
        PassThroughPushCenter.onPushMessage(text, "8")
    }

    class HMSNotificationArrival : NotificationListenerService() {
        companion object {}

        /**
         * Notification ids already handled by this service instance. The set is never cleared, so
         * a notification later reposted with the same id is skipped.
         */
        private val notifiedIds = HashSet<Int>()

        override fun onListenerConnected() {
            AppLog.debug("HMSPushReceiver.onListenerConnected()")
            // Goes through notifications already showing when the listener binds, so ones posted
            // before connection are also checked.
            if (activeNotifications.isEmpty()) return
            activeNotifications.forEach {
                handleNotification(it)
            }
        }

        override fun onNotificationPosted(sbn: StatusBarNotification?) {
            AppLog.debug("HMSPushReceiver.onNotificationPosted()")
            if (sbn != null) {
                handleNotification(sbn)
            }
        }

        private fun handleNotification(sbn: StatusBarNotification) {
            AppLog.debug("HMSPushReceiver.onNotificationArrival():$sbn, ${sbn.notification}")
            // Shared by both entry points, so an id seen at connection and again in
            // onNotificationPosted is handled once.
            if (notifiedIds.contains(sbn.id)) return
            notifiedIds.add(sbn.id)
            // On Android O and later, the channel id is compared with the pushagent name. Earlier
            // versions compare the posting package name.
            val pkgg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sbn.notification.channelId
            } else {
                sbn.packageName
            }
            if ("com.huawei.android.pushagent" == pkgg) {
            }
        }
    }

    @TrackEvent(name = "hms_referrer_track", upload = false,
        type = LogType.Quality, realtime = false)
    class HMSReferrerTrack(
        val referrer: String,
        val clickTime: String,
        val installTime: String
    ) : ProguardKeep {
        /**
         * Hands this object to the tracker, which records the referrer, click time and install
         * time fields under the annotation's event settings.
         */
        fun send() {
            Trackers.getInstance().sendTrackData(this)
        }
    }
}
