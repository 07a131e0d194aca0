/*
 * Answers decode requests from the local cache only: the URL becomes a cache key, an existing
 * cache entry is parsed, and the result reaches the callback. The String overload delegates to the
 * URL one.
 */
package com.opensource.svgaplayer.extend

import android.content.Context
import android.os.Handler

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

/**
 * Parser that only serves animations already present in the cache; uncached URLs report an error.
 */
class InkeSVGAParser(context: Context) : SVGAParser(context) {

    override fun decodeFromURL(url: URL, callback: ParseCompletion) {
        if (buildCacheDir(buildCacheKey(url)).exists()) {
            parseWithCacheKey(buildCacheKey(url)).let {
                if (it != null) {
                    // Success is posted to the main looper, while both error paths call onError
                    // directly on the calling thread.
                    Handler(context.mainLooper).post(CallbackRunnable(it, this, callback))
                }else{
                    callback.onError()
                }
            }
        } else {
            callback.onError()
        }
    }

    /**
     * An invalid string makes the URL constructor throw MalformedURLException before any callback
     * runs.
     */
    override fun decodeFromURL(url: String, callback: ParseCompletion) {
        decodeFromURL(URL(url), callback)
    }
}
