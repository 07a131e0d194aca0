package com.galleza.soulmatch

import com.google.gson.Gson

private val gsonLazy = lazy {
    Gson()
}

val gson: Gson
    get() = gsonLazy.value

/**
 * A null receiver serializes a bare Any(), giving "{}" instead of "null".
 */
inline fun<T> T?.toJson(): String {
    return gson.toJson(this ?: Any())
}
