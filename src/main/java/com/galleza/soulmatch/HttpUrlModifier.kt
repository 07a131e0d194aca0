/*
 * Rewrites the private host and scheme fields of an OkHttp HttpUrl in place through reflection.
 * Write failures are rethrown as IllegalStateException via error().
 */
package com.galleza.soulmatch

import java.lang.reflect.Field
import okhttp3.HttpUrl

/**
 * The field lookup runs when this file's top-level state is first initialised, outside either try
 * block.
 */
private val hostField: Field = HttpUrl::class.java.getDeclaredField("host").apply {
    isAccessible = true
}

private val schemeField: Field = HttpUrl::class.java.getDeclaredField("scheme").apply {
    isAccessible = true
}

fun setHost(httpUrl: HttpUrl, host: String) {
    try {
        hostField[httpUrl] = host
    } catch (e: Exception) {
        error("please check okhttp3.HttpUrl proguard")
    }
}

fun setScheme(httpUrl: HttpUrl, scheme: String) {
    try {
        schemeField[httpUrl] = scheme
    } catch (e: Exception) {
        error("please check okhttp3.HttpUrl proguard")
    }
}
