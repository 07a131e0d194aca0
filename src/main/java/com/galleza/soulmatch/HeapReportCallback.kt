package com.galleza.soulmatch

import java.io.File

/** Hears each heap analysis report the OOM monitor writes. */
interface HeapReportCallback {
    fun onReport(file: File)
}
