/*
 * Sets up the Heytap push SDK on devices where OSHelper.isOppo() is true, reports whether push is
 * usable, sets the launcher badge count and forwards the current register ID again. init must run
 * first. It registers with the SDK, stores isSupportPush in the shared initialized flag, and only
 * after that creates the notification channel and asks for notification permission. isActive reads
 * that flag, so updateBadge does nothing once init has found push unsupported or has failed.
 */
package com.galleza.soulmatch

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.heytap.msp.push.HeytapPushManager

import java.util.concurrent.atomic.AtomicBoolean

class OppoPushHelper {
    companion object {

        /**
         * The flag starts as true, so before init runs, isActive depends only on the device check.
         * init then overwrites it with the SDK's answer, or with false if an exception is thrown.
         */
        private val initialized: AtomicBoolean = AtomicBoolean(true)

        @JvmStatic
        fun isActive(application: Application = GlobalContext.getApplication()): Boolean {
            AppLog.debug("OppoPushCoreReceiver.isActive():${OSHelper.isOppo()}")
            return OSHelper.isOppo() && initialized.get()
        }

        @JvmStatic
        fun init(application: Application) {
            AppLog.debug("OppoPushCoreReceiver.init():${isActive(application)}")
            if (!isActive(application)) {
                return
            }
            try {
                HeytapPushManager.register(
                    application,
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
                    OppoPushCallback()
                )
                // Asked only after register. A false result skips the channel and permission steps
                // below and makes later isActive calls return false.
                initialized.set(HeytapPushManager.isSupportPush(application))
                if (initialized.get()) {
                    registerChannel()
                    HeytapPushManager.requestNotificationPermission()
                }
            } catch (e: Exception) {
                AppLog.debug("OppoPushCoreReceiver.init():error=${e.message}")
                initialized.set(false)
            }
        }

        private fun registerChannel() {
            AppLog.debug("OppoPushCoreReceiver.registerChannelID():SOULMATCH_OPPO_CHANNEL, 花盼运营活动通知服务")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel("SOULMATCH_OPPO_CHANNEL", "花盼运营活动通知服务", NotificationManager.IMPORTANCE_HIGH)
                    .apply {
                        description = "花盼的运营活动通知权限，请打开允许通知，以防你错过圈圈的运营活动。"
                    }
                    .also {
                        GlobalContext.getNotificationManager().apply {
                            // Checking first means the channel is created only once. If it already
                            // exists, it is just logged.
                            val channel = getNotificationChannel("SOULMATCH_OPPO_CHANNEL")
                            if (channel != null) {
                                AppLog.debug(formatLogMessage("OppoPushCoreReceiver..available():${channel}"))
                            } else {
                                createNotificationChannel(it)
                            }
                        }
                    }
            }
        }

        @JvmStatic
        fun updateBadge(count: Int) {
            if (!isActive()) {
                return
            }
            // Every exception in this block is caught and ignored, so a badge update never throws
            // to its caller.
            try {
                val intent = Intent("com.oppo.unsettledevent")
                intent.putExtra("packageName", GlobalContext.getPackageName())
                intent.putExtra("className", LauncherActivity::class.java.canonicalName)
                intent.putExtra("number", count)
                intent.putExtra("upgradeNumber", count)
                // On API 11 and up, the count goes to the badge content provider through
                // ContentResolver.call. The broadcast intent is sent only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    val bundle = Bundle()
                    bundle.putInt("app_badge_count", count)
                    GlobalContext.getContentResolver()
                        .call(
                            Uri.parse("content://com.android.badge/badge"),
                            "setAppBadgeCount",
                            null,
                            bundle
                        )
                } else {
                    GlobalContext.getApplication().sendBroadcast(intent)
                }
            } catch (ignore: Exception) {
            } finally {
            }
        }

        @JvmStatic
        fun register(application: Application) {
            // Unlike init, this does not check isActive. It forwards whatever ID the SDK currently
            // holds, with the same type 9 that OppoPushCallback uses.
            val registerId = HeytapPushManager.getRegisterID()
            AppLog.debug("OppoPushCoreReceiver.register():$registerId")
            if (!TextUtils.isEmpty(registerId)) {
                PassThroughPushCenter.onReceiverToken(registerId, 9)
            }
        }
    }
}
