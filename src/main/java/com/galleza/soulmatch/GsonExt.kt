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

@JvmName("sharedGson")
fun getGson(): Gson = gson

/**
 * Unlike [toJson], a null receiver gives "null".
 */
fun Any?.toJsonString(): String = gson.toJson(this)

@JvmName("valueToJsonString")
fun toJsonString(value: Any?): String = gson.toJson(value)

/**
 * The same Gson for Java callers.
 */
object JsonUtils {
    @JvmStatic
    val gson: Gson
        get() = com.galleza.soulmatch.gson

    /**
     * Null for null or unreadable text.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        if (json == null) null else gson.fromJson(json, type)
    } catch (e: com.google.gson.JsonParseException) {
        null
    }

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
