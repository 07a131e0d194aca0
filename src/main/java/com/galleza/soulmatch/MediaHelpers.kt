package com.galleza.soulmatch

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/**
 * Puts the text on the clipboard as plain text.
 */
fun copyText(context: Context, text: CharSequence) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
}

/**
 * Has the media store scan a saved image, so the gallery lists it.
 */
fun notifyGallery(context: Context, path: String) {
    MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
}

/**
 * Copies the image at path into the public Pictures folder and has the gallery list the copy.
 */
fun saveToGallery(context: Context, path: String) {
    val src = File(path)
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    dir.mkdirs()
    val dst = File(dir, src.name)
    src.copyTo(dst, overwrite = true)
    notifyGallery(context, dst.absolutePath)
}

/**
 * A file name made from this text (its MD5 digest), the same for the same text.
 */
fun String.toFileKey(): String = Md5Utils.md5String(this)
