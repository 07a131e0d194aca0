package com.galleza.soulmatch

import java.util.concurrent.ConcurrentHashMap

/**
 * Which download urls are known to be downloaded, for the process's lifetime. A url marked
 * downloaded reads back as a finished download; any other url has no stored info.
 */
class DownloadInfoStore private constructor() {

    private val downloaded = ConcurrentHashMap<String, Boolean>()

    fun setDownloaded(key: String, downloaded: Boolean) {
        this.downloaded[key] = downloaded
    }

    fun getDownloadInfo(url: String): DownloadResult? =
        if (downloaded[url] == true) DownloadResult(url, "", "", 1f, true) else null

    companion object {
        val instance = DownloadInfoStore()
    }
}
