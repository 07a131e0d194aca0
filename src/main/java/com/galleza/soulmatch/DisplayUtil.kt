/*
 * Gives the screen height in pixels and draws a view, over a solid background color, into a new
 * ARGB_8888 bitmap.
 */
package com.galleza.soulmatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object DisplayUtil {
    fun getScreenHeight(ctx: Context) = ctx.resources.displayMetrics.heightPixels
    fun captureView(contentView: View, background: Int): Bitmap {
        // The bitmap takes the view's current size, so the view must already be laid out, because
        // createBitmap rejects a zero width or height.
        val capture = Bitmap.createBitmap(contentView.width, contentView.height, Bitmap.Config.ARGB_8888)
        capture.eraseColor(background)
        contentView.draw(Canvas(capture))
        return capture
    }
}
