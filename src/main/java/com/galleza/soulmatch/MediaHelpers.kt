package com.galleza.soulmatch

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.media.MediaScannerConnection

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
