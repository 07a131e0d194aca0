/*
 * Logs the file path and the download settings. It then starts the intent that
 * InstallIntentFactory builds for the file from the given context.
 */
package com.galleza.soulmatch

import android.content.Context
import com.galleza.common.appupdate.entity.DownloadEntity
import java.io.File

/**
 * Starts the system installer for a downloaded update package.
 */
object ApkInstaller {

    fun installApk(context: Context, file: File, downloadEntity: DownloadEntity) {
        AppLog.infoDefault("App Update install: ${file.absolutePath}, $downloadEntity")
        context.startActivity(InstallIntentFactory.createInstallIntent(context, file))
    }
}
