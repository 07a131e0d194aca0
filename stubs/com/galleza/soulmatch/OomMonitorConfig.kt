package com.galleza.soulmatch

/**
 * Stand-in for KOOM's monitor config (com.kwai.koom, not served by any registry): the heap ratio
 * that counts as over the limit, the folder for dumps and reports, and how many times in a row
 * the heap must be over it before a dump.
 */
class OomMonitorConfig private constructor(
    val threshold: Float,
    val dirPath: String,
    val maxCount: Int
) {
    class Builder {
        private var threshold = 0F
        private var dirPath = ""
        private var maxCount = 0

        fun setThreshold(threshold: Float) = apply { this.threshold = threshold }

        fun setDirPath(dirPath: String) = apply { this.dirPath = dirPath }

        fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

        fun build() = OomMonitorConfig(threshold, dirPath, maxCount)
    }
}
