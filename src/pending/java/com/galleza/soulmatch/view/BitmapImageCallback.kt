package com.galleza.soulmatch.view

import android.graphics.Bitmap
import android.widget.ImageView
import com.galleza.soulmatch.BitmapLoader

internal class BitmapImageCallback(private val imageView: ImageView) : BitmapLoader.BitmapCallback {
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // A null bitmap leaves the image view's current picture unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
