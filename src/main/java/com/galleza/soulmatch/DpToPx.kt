package com.galleza.soulmatch

/**
 * [DensityHelper.dpToPx] in the forms the Kotlin callers use: `12.dpToPxInt`, `12.dpToPxInt()`
 * and `dpToPxInt(12)`; all give the pixel size of the dp value, rounded to the nearest pixel.
 */
val Int.dpToPxInt: Int
    get() = DensityHelper.dpToPx(this.toFloat())

@JvmName("dpToPxIntOf")
fun Int.dpToPxInt(): Int = DensityHelper.dpToPx(this.toFloat())

fun dpToPxInt(dp: Int): Int = DensityHelper.dpToPx(dp.toFloat())

@JvmName("dpToPxIntOfFloat")
fun dpToPxInt(dp: Float): Int = DensityHelper.dpToPx(dp)
