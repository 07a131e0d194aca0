package com.galleza.soulmatch

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 * Tells the user of a call that came in by push: a notification with the push's alert, which
 * brings the app to the front.
 */
object CallPushNotifier {
    private const val NOTIFY_ID = 7377813

    fun handlePush(model: PushModel) {
        val context = GlobalContext.getAppContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val notification = context.notificationBuilder()
            .setContentTitle(model.alert?.title ?: model.title ?: "")
            .setContentText(model.alert?.body ?: model.abs)
            .setSmallIcon(R.drawable.ic_launcher)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFY_ID, notification)
    }
}
