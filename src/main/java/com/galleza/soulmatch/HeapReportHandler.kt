/*
 * Turns a heap report file into an OOM heap-report track event carrying the file's text, logging
 * failures instead of throwing them.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.tracker.Trackers
import java.io.File
import okio.buffer
import okio.source

object HeapReportHandler : HeapReportCallback {

    override fun onReport(file: File) {
        try {
            // readReport returns an empty string on read errors, so only opening the file can
            // reach the catch below.
            val str = PerformanceComponent.readReport(file.source().buffer())
            Trackers.getInstance().sendTrackData(PerformanceComponent.TrackOOMHeapReport().apply {
                heapReport = str
            })
        } catch (e: Exception) {
            AppLog.error("Read heap report file failed, ${e.message}")
        }
    }
}
