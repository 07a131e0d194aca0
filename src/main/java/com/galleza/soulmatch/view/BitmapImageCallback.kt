/*
 * Shows a loaded bitmap in the held ImageView and ignores requestId; a null bitmap leaves the
 * current image unchanged.
 */
package com.galleza.soulmatch.view

import android.graphics.Bitmap
import android.widget.ImageView
import com.galleza.soulmatch.ImageUtil

internal class BitmapImageCallback(private val imageView: ImageView) : ImageUtil.BitmapCallback {
    override fun onBitmapLoaded(requestId: Int, bitmap: Bitmap?) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
