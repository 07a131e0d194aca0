/*
 * From Android M on, a missing overlay permission opens this app's system settings page, shows a
 * toast and returns false. Older versions return true without checking.
 */
package com.galleza.soulmatch

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

// 对外暴露的权限检查方法
fun ensureOverlayPermission(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        !Settings.canDrawOverlays(GlobalContext.getAppContext())
    ) {
        requestOverlayPermission(GlobalContext.getAppContext())
        ToastHelper.showDelayed("After grant this permission, re-enable floatingWindow")
        false
    } else {
        true
    }
}

@TargetApi(Build.VERSION_CODES.M)
private fun requestOverlayPermission(context: Context) {
    val uri: Uri = Uri.parse("package:${context.packageName}")
    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
    // Needed because the intent is started from the application context rather than from an
    // Activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}
