package com.galleza.soulmatch

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

private const val LINK_CHANNEL_ID = "SOULMATCH_LINK_CHANNEL"

/**
 * A builder for the notification shown while a link call runs; from Android 8 on it posts to the
 * link channel, which is created on first use.
 */
fun Context.notificationBuilder(): NotificationCompat.Builder {
    if (Build.VERSION.SDK_INT >= 26) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(LINK_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(LINK_CHANNEL_ID, "连麦", NotificationManager.IMPORTANCE_LOW))
        }
    }
    return NotificationCompat.Builder(this, LINK_CHANNEL_ID)
}
