/*
 * Callback contract for a recording's start, stop, progress reports and cancellation.
 */
package com.galleza.soulmatch

interface RecordingListener {
    fun onStart()
    fun onStop()
    fun onProgress(mReportedDurationMs: Int, mPCMIn: Double)
    fun onCancel()
}
