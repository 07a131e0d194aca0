package com.galleza.soulmatch

import java.io.File

/**
 * Stand-in for KOOM's heap report uploader (com.kwai.koom, not served by any registry): KOOM hands
 * each finished heap analysis report file to it.
 */
interface HeapReportCallback {
    fun onReport(file: File)
}
