/*
 * Builds a lookup table indexed by ImageView.ScaleType ordinal that gives the seven listed scale
 * types the codes 1 to 7. Any other scale type, such as MATRIX, keeps 0.
 */
package com.galleza.soulmatch

import android.widget.ImageView

object ScaleTypeMapping {
    @JvmField
    val scaleTypeMapping = IntArray(ImageView.ScaleType.values().size).also {
        it[ImageView.ScaleType.CENTER.ordinal] = 1
        it[ImageView.ScaleType.CENTER_CROP.ordinal] = 2
        it[ImageView.ScaleType.CENTER_INSIDE.ordinal] = 3
        it[ImageView.ScaleType.FIT_CENTER.ordinal] = 4
        it[ImageView.ScaleType.FIT_START.ordinal] = 5
        it[ImageView.ScaleType.FIT_END.ordinal] = 6
        it[ImageView.ScaleType.FIT_XY.ordinal] = 7
    }
}
