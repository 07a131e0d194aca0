/*
 * Downloads an update APK, shows its progress in one status notification, and then installs the
 * APK or offers it for install. startUpdate builds a download request and subscribes to a download
 * observable; from then on, all events reach a nested DownloadCallback, which calls back into this
 * object's private methods. Those methods share mutable object state: the notification manager,
 * the current notification builder, and the last reported percent. On finish, the caller's
 * callback can take over by returning false. On failure, the error goes to Bugly, the notification
 * is removed and the callback is told.
 */
package com.galleza.soulmatch

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.galleza.common.appupdate.entity.DownloadEntity
import com.galleza.common.appupdate.entity.UpdateEntity
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import kotlin.math.roundToInt
import com.galleza.soulmatch.DownloadCallback as UpdateCallback

object AppUpdateNotifier : UpdateHandler {
    /**
     * Every notification in this flow uses this id, so each notify replaces the one shown before
     * and one cancel clears whichever is up.
     */
    private const val NOTIFICATION_ID = 1000
    private const val CHANNEL_ID = "AppUpdateChannelId"
    private val CHANNEL_NAME: CharSequence = "AppUpdateChannelName"
    /**
     * Fetched lazily in onDownloadStart; until then the ?. calls on it do nothing.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Null while no progress notification is shown; it is reset at each task start and on failure.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Last whole percent reported; progress events that round to the same percent are dropped.
     */
    private var lastProgress = 0

    override fun startUpdate(updateEntity: UpdateEntity, callback: UpdateCallback?) {
        startDownload(updateEntity, callback)
    }

    /**
     * All later events for this download go to a new DownloadCallback bound to this update and
     * caller callback.
     */
    private fun startDownload(update: UpdateEntity, callback: UpdateCallback?) {
        val url = update.downloadUrl
        val reqDonwloadParam = createDownloadParam(url)
        AppLog.infoDefault("startDownLoad show tip 正在下载，请等待安装")
        ToastHelper.showDelayed("正在下载，请等待安装")
        DownloadTaskExecutor.create().buildDownloadObservable(reqDonwloadParam, DownloadCallback(update, callback))
            .subscribe(DefaultSubscriber("UpdateService startDownLoad()"))
    }

    private fun buildFileName(url: String): String {
        var fileName = System.currentTimeMillis().toString()
        val stringBuilder = StringBuilder()
        if (TextUtils.isEmpty(url)) {
            stringBuilder.append(fileName).append(".apk")
        } else {
            try {
                val apkLen = url.lastIndexOf("/")
                fileName = url.substring(apkLen + 1)
                stringBuilder.append(fileName)
            } catch (e: Exception) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.delete(0, stringBuilder.length)
                }
                stringBuilder.append(fileName).append(".apk")
                e.printStackTrace()
            }
        }
        // Trims leading and trailing characters up to ' ' and then removes every inner space, so "
        // my app.apk" becomes "myapp.apk".
        return stringBuilder.toString().trim { it <= ' ' }.replace(" ", "")
    }

    /**
     * Puts every field into one string for the failure report, or returns a fixed text when there
     * is no result.
     */
    private fun describeDownload(downloadInfo: DownloadResult?): String {
        return downloadInfo?.let {
            val fileName = it.fileName
            val targetPath = it.targetPath
            val url = it.url
            val progress = it.progress
            val downloadLength = it.downloadLength
            val totalLength = it.totalLength
            val networkSpeed = it.networkSpeed
            "fileName = $fileName, targetPath = $targetPath, url = $url, progress = $progress, downloadLength = $downloadLength, totalLength = $totalLength, networkSpeed = $networkSpeed"
        } ?: "downloadInfo is null"
    }

    private fun onDownloadStart(downloadEntity: DownloadEntity) {
        AppLog.debug("download, onDownloadStart, downloadEntity = $downloadEntity")
        if (notificationManager == null) {
            notificationManager = GlobalContext.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Clears any earlier update notification and drops the old builder, so each download
        // starts with a fresh notification.
        notificationManager!!.cancel(NOTIFICATION_ID)
        notificationBuilder = null
        notifyIfNeeded(downloadEntity)
    }

    private fun updateProgress(callback: UpdateCallback?, downloadInfo: DownloadResult) {
        val progress = downloadInfo.progress
        // Progress is treated as a fraction: 0.456 rounds to 46 and is shown as "46%" on a 0–100
        // bar.
        val progressInt = (progress * 100).roundToInt()
        // Because lastProgress starts at 0, a first event that rounds to 0% is skipped as well.
        if (lastProgress != progressInt) {
            callback?.onProgress(progress, downloadInfo.totalLength)
            // Without a builder, only the caller callback gets progress and no notification is
            // touched.
            notificationBuilder?.let {
                val context = GlobalContext.getAppContext()
                val content =
                    context.getString(R.string.xupdate_lab_downloading) + UpdateUtils.getAppName(
                        context
                    )
                it.setContentTitle(content).setContentText("$progressInt%")
                    .setProgress(100, progressInt, false)
                    .setWhen(System.currentTimeMillis())
                val notify = it.build()
                // Assigning flags replaces the builder's flags: updates stay silent after the
                // first alert, and the notification cannot be swiped away while downloading.
                notify.flags = Notification.FLAG_ONLY_ALERT_ONCE or Notification.FLAG_ONGOING_EVENT
                notificationManager!!.notify(NOTIFICATION_ID, notify)
            }
            // Updated whether or not a notification exists, so the throttle also applies to the
            // callback.
            lastProgress = progressInt
        }
    }

    private fun notifyIfNeeded(downloadEntity: DownloadEntity) {
        // When the entity asks for no notification, the builder stays null and no progress is
        // shown; showInstallNotification still builds one at the end.
        if (!downloadEntity.isShowNotification) {
            return
        }

        showStartNotification()
    }

    private fun showStartNotification() {
        // Channels exist only from Android O on; creating a channel with an existing id does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            channel.enableVibration(false)
            channel.enableLights(false)
            notificationManager?.createNotificationChannel(channel)
        }
        val context: Context = GlobalContext.getAppContext()
        notificationBuilder = buildNotification(context)
        notificationBuilder?.let {
            notificationManager?.notify(NOTIFICATION_ID, it.build())
        }
    }

    /**
     * Installs directly only when install is permitted and isAutoInstall is set; in every other
     * case, an install notification replaces the progress one under the same id. Exceptions are
     * printed and swallowed, and the caller callback is not told about them.
     */
    private fun onDownloadFinished(update: UpdateEntity, targetFile: File) {
        val context: Context = GlobalContext.getAppContext()
        try {
            if (UpdateUtils.isInstallPermitted(GlobalContext.getAppContext())) {
                notificationManager?.cancel(NOTIFICATION_ID)
                if (update.isAutoInstall) {
                    ApkInstaller.installApk(context, targetFile, update.downLoadEntity)
                } else {
                    showInstallNotification(targetFile)
                }
            } else {
                showInstallNotification(targetFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showInstallNotification(targetFile: File) {
        val context: Context = GlobalContext.getAppContext()
        val installIntent = InstallIntentFactory.createInstallIntent(context, targetFile)
        // Request code 0 with FLAG_UPDATE_CURRENT means a later install intent updates the extras
        // of an existing matching PendingIntent.
        val pIntent = PendingIntent.getActivity(
            context,
            0,
            installIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The builder is null after a failure reset, or when no progress notification was shown.
        if (notificationBuilder == null) {
            notificationBuilder = buildNotification(context)
        }
        notificationBuilder?.let {
            it.setContentIntent(pIntent)
                .setContentTitle(UpdateUtils.getAppName(context))
                .setContentText("下载完成")
                .setProgress(0, 0, false)
                .setDefaults(Notification.DEFAULT_ALL)

            val notification = it.build()
            // Replaces the ongoing flags, so the finished notification can be dismissed and goes
            // away once tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL
            notificationManager?.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Start-of-download look: connecting text, the system download icon and the app icon; later
     * calls overwrite the title and text.
     */
    private fun buildNotification(context: Context): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.getString(R.string.xupdate_start_download))
            .setContentText(context.getString(R.string.xupdate_connecting_service))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setLargeIcon(UpdateUtils.drawableToBitmap(UpdateUtils.getAppIcon(context)))
            .setOngoing(true)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
    }

    private fun createDownloadParam(url: String): ReqDonwloadParam {
        val reqDonwloadParam = ReqDonwloadParam(url)
        // All update APKs go into the "xupdate" download folder, and the file name comes from
        // buildFileName.
        reqDonwloadParam.folder =
            UpdateUtils.getDownloadFolder(GlobalContext.getAppContext(), "xupdate")
        reqDonwloadParam.fileName = buildFileName(url)
        AppLog.debug(
            "ReqDonwloadParam, folder=" + reqDonwloadParam.folder + ", fileName = " + reqDonwloadParam.fileName + ", taskTag = " + reqDonwloadParam.taskTag
        )
        return reqDonwloadParam
    }

    /**
     * Holds one update and its callback; hasCompleted is kept per instance, so each download gets
     * its own guard.
     */
    class DownloadCallback(
        private val update: UpdateEntity,
        private val callback: UpdateCallback?
    ) : DownloadEventListener() {
        /**
         * Ensures completion runs at most once per download, even if onFinish is called again.
         */
        private var hasCompleted = false

        override fun onTaskStart(msg: String?) {
            // A null message skips start handling, which leaves the manager and builder as they
            // were before.
            msg?.let {
                val downloadEntity = update.downLoadEntity
                onDownloadStart(downloadEntity)
            }
        }

        override fun onProgress(downloadInfo: DownloadResult?) {
            downloadInfo?.let {
                // In this listener each onProgress call carries progress. Completion arrives
                // through onFinish.
                updateProgress(callback, it)
            }
        }

        override fun onFinish(downloadInfo: DownloadResult?) {
            downloadInfo?.let {
                if (hasCompleted) return
                hasCompleted = true

                // Returning false makes the caller own the finished file, and no install or
                // notification follows; a null callback or true runs the default flow.
                if (callback?.onFinished(File(it.targetPath)) == false) {
                    return
                }
                onDownloadFinished(update, File(it.targetPath))
            }
        }

        override fun onFailure(downloadInfo: DownloadResult?, msg: String, e: Exception) {
            val info = describeDownload(downloadInfo)
            val exception = Exception("App update error, downloadInfo = $info", e)
            // Failures are posted to Bugly, the progress notification is removed and the callback
            // is told.
            CrashReport.postCatchedException(exception)
            notificationManager?.cancel(NOTIFICATION_ID)
            // Dropping the builder stops further progress updates, and a later install
            // notification then builds a new one.
            notificationBuilder = null
            callback?.onError(e)
        }
    }
}
