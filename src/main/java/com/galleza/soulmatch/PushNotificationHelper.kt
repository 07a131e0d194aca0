/*
 * Turns a push message into a system notification. handlePush drops repeated task ids, pushes that
 * arrive while the push SDK is notifying, and pushes with no alert or a blank body. It then
 * fetches a square icon through Fresco and hands the result to buildNotification, with or without
 * a large icon. buildNotification sets the text, icons and optional tap intent, posts the
 * notification and then reports the show. showNotification goes straight to buildNotification for
 * callers that already hold a bitmap.
 */
package com.galleza.soulmatch

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.soulmatch.business.push.passthrough.PushModel

object PushNotificationHelper {
    private const val ICON_SIZE = 128

    @JvmStatic
    fun showNotification(item: PushModel, link: String, body: String, title: String, iconBmp: Bitmap?) {
        buildNotification(item, link, body, title, iconBmp)
    }

    @JvmStatic
    fun handlePush(item: PushModel) {
        //1.判断同一条命令多个通道是否都抵达了, 是否已经通知过
        if (PushTaskDeduplicator.isDuplicate(item.taskid)) {
            AppLog.debug(formatLogMessage("same task id:" + item.taskid))
            return
        }
        // A push that arrives while this flag is set is dropped, not queued.
        if (PushSdk.isNotifying) {
            AppLog.debug(formatLogMessage("push sdk notify:" + PushSdk.isNotifying))
            return
        }
        val alertModel = item.alert ?: return
        val jumpUrl = item.link
        val content = alertModel.body
        val image = alertModel.image
        val title = alertModel.title
        if (content.isBlank()) return
        //2.若该 推送需要 展示通知 , 判断是否有icon图 以及下载icon图
        val imageUrl = if (!image.isBlank()) {
            // An image that is not blank is requested as an ICON_SIZE square scaled URL; otherwise
            // the launcher icon's resource URI is used, so the pipeline has a source either way.
            ImageUrlBuilder.getScaledImageUrl(image, ICON_SIZE, ICON_SIZE)
        } else {
            UriUtil.getUriForResourceId(R.drawable.ic_launcher).toString()
        }
        val imagePipeline = Fresco.getImagePipeline()
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(ResizeOptions.forSquareSize(ICON_SIZE))
                .setProgressiveRenderingEnabled(true)
                .build()
        val bitmapRef = imagePipeline.fetchDecodedImage(imageRequest, GlobalContext.getAppContext())
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
        // buildNotification runs there too.
        bitmapRef.subscribe(
                object : BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(srcBmp: Bitmap?) {
                        AppLog.debug(formatLogMessage("getImage success: $image"))
                        if (srcBmp != null) {
                            // The decoded bitmap stays valid only during the callback, so a copy
                            // is handed on. A successful result with a null bitmap shows no
                            // notification at all.
                            buildNotification(item, jumpUrl, content, title, srcBmp.copy(srcBmp.config, srcBmp.isMutable))
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>>) {
                        AppLog.debug(formatLogMessage("getImage fail: $image"))
                        // A failed icon load still shows the notification, only without a large
                        // icon.
                        buildNotification(item, jumpUrl, content, title, null)
                    }
                },
                CallerThreadExecutor.getInstance()
        )
    }

    @JvmStatic
    private fun buildNotification(item: PushModel, link: String, body: String, title: String, iconBmp: Bitmap?) {
        val applicationContext = GlobalContext.getAppContext()
        // The current millis, truncated to Int, serve as both the PendingIntent request code and
        // the notification id, so each push normally gets its own entry. Two pushes in the same
        // millisecond share an id, and the later one replaces the earlier.
        val pendingIntentId = System.currentTimeMillis().toInt()
        //3.展示通知
        val notificationHost = NotificationManagerCompat.from(applicationContext)
        val notificationBuilder = applicationContext.notificationBuilder()
        if (!title.isBlank()) {
            notificationBuilder.setContentTitle(title)
        }
        // Every full-width exclamation mark in the body is swapped for a full-width tilde.
        notificationBuilder.setContentText(body.replace("！", "～"))
        if (iconBmp != null) {
            notificationBuilder.setLargeIcon(iconBmp)
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
        //点击跳转
        if (link.isNotEmpty()) {
            // Only a non-empty link makes the notification tappable, and the push model travels
            // with the intent as JSON under "pushModel".
            val intent = RouterComponent.createViewIntent(link)
            intent.putExtra("pushModel", toJsonString(item))
            val pendingIntent = PendingIntent.getActivity(applicationContext, pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(pendingIntent)
        }
        // This priority is applied before Android 8; on later versions the notification channel's
        // importance decides instead.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
        notificationBuilder.setAutoCancel(true)
        val notification = notificationBuilder.build()
        // trackShow runs only after notify returns without throwing.
        notificationHost.notify(pendingIntentId, notification)
        //4.上报
        PushTracker.trackShow(item)
    }
}
