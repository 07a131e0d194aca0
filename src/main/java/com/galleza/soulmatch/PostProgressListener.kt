/*
 * Feeds upload progress into an UploadProgressDialog, cut to an integer capped at 100; the byte
 * counts and index are ignored.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.voice.widget.UploadProgressDialog

internal class PostProgressListener(private val loading: UploadProgressDialog) : (Long, Long, Float, Long) -> Unit {
    override fun invoke(
        totalBytesSent: Long,
        totalBytes: Long,
        progress: Float,
        index: Long
    ) {
        loading.setPercentage(progress.toInt().coerceAtMost(100))
    }
}
