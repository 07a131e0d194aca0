package com.galleza.soulmatch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton

/**
 * Tells the user that a permission was refused for good and offers the app's settings page,
 * where it can be granted.
 */
class PermissionTip {

    fun show(activity: Activity, message: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = InkeDialogOneButton(activity)
        dialog.setContent(message)
        dialog.setOnConfirmListener { d ->
            d.dismiss()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.packageName, null))
            activity.startActivity(intent)
        }
        dialog.show()
    }
}

/** Whether the system would still show its own request for [permission] (it was not refused for good). */
fun shouldShowRationale(activity: Activity, permission: String): Boolean =
    androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
