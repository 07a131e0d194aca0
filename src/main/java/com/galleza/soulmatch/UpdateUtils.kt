package com.galleza.soulmatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import java.io.File

/**
 * App facts the update download and install need.
 */
object UpdateUtils {

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getAppIcon(context: Context): Drawable =
        context.applicationInfo.loadIcon(context.packageManager)

    /**
     * Draws the drawable into a bitmap of its own size (1x1 when it has none).
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * From Android O the user must allow this app to install packages; before that any app may.
     */
    fun isInstallPermitted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()

    /**
     * The folder under the app's files dir that downloads of the given kind go to; it is made when
     * missing.
     */
    fun getDownloadFolder(context: Context, name: String): String {
        val folder = File(context.filesDir, name)
        folder.mkdirs()
        return folder.path
    }
}
