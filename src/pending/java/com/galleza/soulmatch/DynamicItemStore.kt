/*
 * Holds per-key dynamic content in plain HashMaps: bitmaps, strings, text paints, layouts, draw
 * callbacks, flags, int arrays and data sets, plus an enabled switch. Bitmaps can be set directly
 * or fetched from a URL. loadBitmap captures a Handler on the calling thread and runs the download
 * on SVGAParser's shared executor. The decoded image is then posted back to that thread before it
 * lands in the map.
 */
package com.galleza.soulmatch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Handler
import android.text.BoringLayout
import android.text.StaticLayout
import android.text.TextPaint

import com.opensource.svgaplayer.SVGAParser

class DynamicItemStore {
    val bitmaps = HashMap<String, Bitmap>()

    fun putBitmap(bitmap: Bitmap, forKey: String) {
        bitmaps[forKey] = bitmap
    }

    fun loadBitmap(url: String, forKey: String) {
        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must be
        // called from a thread that has one, and the bitmap is stored on that thread.
        val handler = android.os.Handler()
        SVGAParser.getThreadPoolExecutor().execute(BitmapDownloadTask(url, handler, forKey))
    }

    // Downloads the bitmap on the executor and stores it back on the handler's thread.
    private inner class BitmapDownloadTask(private val url: String, private val handler: Handler, private val forKey: String) : Runnable {
        override fun run() {
            val url2 = java.net.URL(url)
            val connection = url2.openConnection() as? java.net.HttpURLConnection

            connection?.let {
                try {
                    it.connectTimeout = 20000
                    it.requestMethod = "GET"
                    it.connect()

                    // use closes the stream even if decoding throws; a null decode posts nothing,
                    // so the key stays unset.
                    it.inputStream.use { inputStream ->
                        BitmapFactory.decodeStream(inputStream)?.let { bitmap ->
                            handler.post(CacheStoreTask(bitmap))
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    try {
                        it.disconnect()
                    } catch (ex: Throwable) {
                    }
                }
            }
        }
        private inner class CacheStoreTask(private val bitmap: Bitmap) : Runnable {
            override fun run() {
                putBitmap(bitmap, forKey)
            }
        }

    }
    val strings = HashMap<String, String>()
    val textPaints = HashMap<String, TextPaint>()
    val staticLayouts = HashMap<String, StaticLayout>()
    val boringLayouts = HashMap<String, BoringLayout>()
    val drawHandlers = HashMap<String, (Canvas, Int) -> Boolean>()
    val booleanFlags = HashMap<String, Boolean>()
    val intArrays = HashMap<String, IntArray>()
    val dataSets = HashMap<String, ItemCallback>()
    val frameDrawers = HashMap<String, (Canvas, Int, Int, Int) -> Boolean>()
    var enabled = false
}
