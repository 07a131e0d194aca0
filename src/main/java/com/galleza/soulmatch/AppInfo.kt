package com.galleza.soulmatch

import android.content.Context
import android.content.pm.PackageManager

/**
 * The installed app's version name, as the package manager reports it ("" when it cannot).
 */
object AppInfo {
    @JvmStatic
    fun getVersion(): String = getVersionName(GlobalContext.getAppContext())

    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
