package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import java.io.File

/**
 * A disk cache for media that the players fetch by URL: a file is kept under the app's cache
 * folder by the MD5 of its URL, and a player is pointed at the file once it is complete.
 */
object CacheUtils {

    private const val DIR = "media"

    private fun cacheFile(url: String): File =
        File(File(GlobalContext.getAppContext().cacheDir, DIR), Md5Utils.md5String(url))

    /** The folder the cached files are kept in. */
    @JvmStatic
    fun getCachePath(): String = File(GlobalContext.getAppContext().cacheDir, DIR).absolutePath

    /** The whole file for [url] is in the cache. */
    @JvmStatic
    fun hasCache(url: String?): Boolean = !url.isNullOrBlank() && cacheFile(url).isFile

    /** The cached file's path for [url] when it is cached, else [url] itself. */
    @JvmStatic
    fun getCacheUrl(url: String): String =
        if (hasCache(url)) cacheFile(url).absolutePath else url

    /**
     * Fetches [url] into the cache in the background, unless it is there already. The file is
     * written under a temporary name and renamed when complete, so a broken fetch leaves nothing.
     */
    @JvmStatic
    fun preload(url: String?) {
        if (url.isNullOrBlank() || hasCache(url)) return
        GlobalScope.launch(Dispatchers.IO) {
            val target = cacheFile(url)
            val part = File(target.parentFile, target.name + ".part")
            try {
                target.parentFile?.mkdirs()
                HttpSender.client().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use
                    part.outputStream().use { out -> body.byteStream().copyTo(out) }
                    part.renameTo(target)
                }
            } catch (e: Exception) {
                AppLog.debug("CacheUtils.preload failed: $url, $e")
            } finally {
                part.delete()
            }
        }
    }
}
