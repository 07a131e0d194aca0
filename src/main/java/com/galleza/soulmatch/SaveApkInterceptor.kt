package com.galleza.soulmatch

import java.io.File
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Keeps a copy of every APK the app downloads (a successful response whose URL path ends in
 * ".apk") in dir, under the URL's last path segment; the caller still gets the whole body.
 */
class SaveApkInterceptor(private val dir: File) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val name = response.request.url.pathSegments.lastOrNull().orEmpty()
        val body = response.body
        if (!response.isSuccessful || !name.endsWith(".apk") || body == null) {
            return response
        }
        val bytes = body.bytes()
        File(dir, File(name).name).writeBytes(bytes)
        return response.newBuilder().body(bytes.toResponseBody(body.contentType())).build()
    }
}
