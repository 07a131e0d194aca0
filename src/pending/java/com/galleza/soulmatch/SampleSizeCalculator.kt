/*
 * Chooses a power-of-two bitmap sample size from the decoded bounds and a requested size.
 */
package com.galleza.soulmatch

import android.graphics.BitmapFactory

object SampleSizeCalculator {
    //计算inSampleSize
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val resolution = Pair(options.outHeight, options.outWidth)
        val (height, width) = resolution
        var inSampleSize = 1
        // A zero or negative request, or an image already within bounds, keeps the size at 1.
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            var halfHeight: Int = height / 2
            var halfWidth: Int = width / 2
            // Doubles while both halves still cover the request. For example, 4000x3000 to
            // 1000x750 goes 1, 2, then stops at 4.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
