/*
 * Adapts the video library's cache-download listener to a Kotlin lambda, forwarding each key and
 * value pair unchanged.
 */
package com.galleza.soulmatch

import com.quavatro.meelivevideo.VideoEvent

private class CacheDownloadListener(private val callback: (key: String?, value: String?) -> Unit) :
    VideoEvent.CacheDownloadInfoEventListener {
    override fun OnCacheDownloadInfoEventListener(key: String?, value: String?) {
        callback(key, value)
    }
}
