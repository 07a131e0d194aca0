/*
 * Callbacks for the start, progress and end of a recording, each given the file path and, for
 * progress and end, a duration. LoggingRecorderListener is a singleton that only writes each call
 * to the debug log.
 */
package com.galleza.soulmatch

interface RecorderListener {
    fun onRecordStart(filePath: String)

    fun onRecordEnd(filePath: String, duration: Float)

    fun onRecordProgress(filePath: String, duration: Float)

    object LoggingRecorderListener : RecorderListener {
        override fun onRecordStart(filePath: String) {
            AppLog.debug("IRecorderListener.onRecordStart():$filePath")
        }

        override fun onRecordEnd(filePath: String, duration: Float) {
            AppLog.debug("IRecorderListener.onRecordStart():$filePath, $duration")
        }

        override fun onRecordProgress(filePath: String, duration: Float) {
            AppLog.debug("IRecorderListener.onRecordStart():$filePath, $duration")
        }
    }
}
