package com.galleza.soulmatch

import android.graphics.BitmapFactory

/**
 * Width and height of the image file at path, read from its header only; 0 to 0 when it cannot be
 * decoded.
 */
fun getImageSize(path: String): kotlin.Pair<Int, Int> {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    return options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
}
