package com.galleza.soulmatch

import android.app.Application

/**
 * Stand-in for KOOM, the heap monitor (com.kwai.koom, not served by any registry). It keeps the
 * config and the report callback it is given; the SDK's heap watching, fork dump and analysis are
 * absent, so no report is ever produced.
 */
class OomMonitor private constructor(private val application: Application) {
    private var config: OomMonitorConfig? = null
    private var reportCallback: HeapReportCallback? = null

    fun addListener(config: OomMonitorConfig) {
        this.config = config
    }

    fun applyOffset(callback: HeapReportCallback) {
        reportCallback = callback
    }

    companion object {
        @Volatile
        private var instance: OomMonitor? = null

        @JvmStatic
        fun init(application: Application) {
            if (instance == null) {
                instance = OomMonitor(application)
            }
        }

        /** Throws until init has run, as the SDK does. */
        @JvmStatic
        fun getInstance(): OomMonitor = checkNotNull(instance) { "OomMonitor.init() has not run" }
    }
}
