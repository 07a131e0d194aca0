package com.galleza.soulmatch

import android.content.res.Resources
import android.util.TypedValue

fun Float.dpToPx(): Float {
	// Uses the system display metrics, not a context's, e.g. 3f at density 2.0 gives 6f.
	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}

fun Int.dpToPxInt(): Int {
	// Truncates toward zero, e.g. 3 at density 1.5 gives 4.5, returned as 4.
	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
}

// The same conversion in the other forms the callers use: `12.dpToPxInt` and `dpToPxInt(12)`.
val Int.dpToPxInt: Int
    @JvmName("dpToPxIntValue")
    get() = dpToPxInt()

@JvmName("dpToPxIntOf")
fun dpToPxInt(dp: Int): Int = dp.dpToPxInt()
