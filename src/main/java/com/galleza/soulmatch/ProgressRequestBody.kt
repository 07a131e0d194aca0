/*
 * Wraps an OkHttp request body so that writing it reports upload progress. writeTo sends the
 * wrapped body's bytes through ProgressSink, which counts each chunk. At most every 200 ms, or
 * when the count reaches the total, ProgressSink posts a runnable to the main looper. That
 * runnable passes bytes written, total, fraction and speed to the optional listener on the main
 * thread.
 */
package com.galleza.soulmatch

import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(private val requestBody: RequestBody, private val progressLis: ((loaded:Long,total:Long,progress:Float,speed:Long)->Unit)?): RequestBody() {

    companion object {
        private const val REFRESH_TIME = 200L
    }

    private var bufferedSink: BufferedSink? = null

    override fun contentType(): MediaType? {
        return requestBody.contentType()

    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = wrapSink(sink).buffer()
        requestBody.writeTo(bufferedSink)
        bufferedSink.flush()
        this.bufferedSink = bufferedSink
    }

    private fun wrapSink(sink: Sink): Sink {
        return ProgressSink(sink)
    }

    private inner class ProgressSink(private val sink: Sink) : ForwardingSink(sink) {
        private var bytesWritten: Long = 0
        private var total: Long = 0
        private var lastWriteBytes: Long = 0
        private var lastRefreshTime: Long = 0

        fun totalBytes(): Long {
            return total
        }

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)

            // Total is read on the first write, and again on each write while it stays 0.
            if (0L == total) {
                total = contentLength()
            }

            val finalSum = byteCount + bytesWritten
            bytesWritten = finalSum

            // On the first write lastRefreshTime is 0, so the gap is the full clock time and a
            // report fires.
            val nowWriteTime = System.currentTimeMillis() - lastRefreshTime

            if (nowWriteTime >= (REFRESH_TIME) || finalSum == total) {
                // Speed uses whole seconds raised to at least 1, so 30000 bytes after 250 ms gives
                // 0 seconds, then 1, then 30000.
                var sec: Long = nowWriteTime / 1000L
                if (sec == 0L) {
                    sec += 1L
                }
                val speed: Long = (finalSum - lastWriteBytes) / sec
                Handler(Looper.getMainLooper()).post(ProgressRunnable(finalSum,speed))

                lastRefreshTime = System.currentTimeMillis()
                lastWriteBytes = finalSum
            }
        }

        private inner class ProgressRunnable(private val finalSum: Long, private val networkSpeed: Long) :
            Runnable {
            override fun run() {
                progressLis?.invoke(finalSum,totalBytes(),finalSum * 1.0f / totalBytes(),networkSpeed)
            }
        }
    }
}
