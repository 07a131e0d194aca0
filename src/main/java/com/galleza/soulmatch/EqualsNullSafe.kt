package com.galleza.soulmatch

/** [NullSafe.equalsNullSafe] in the extension form the Kotlin callers use. */
fun <T> T?.equalsNullSafe(other: T?): Boolean = NullSafe.equalsNullSafe(this, other)
