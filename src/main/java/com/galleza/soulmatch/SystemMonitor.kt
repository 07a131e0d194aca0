/*
 * Samples this process's CPU and memory percentages by running top for its own pid, throttled to
 * one run per 300 ms with the last result cached. Also provides lazily built date formatters.
 */
package com.galleza.soulmatch

import android.os.Process
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private var lastSampleTime: Long = 0

private var lastCpuMemory = CpuMemoryUsage(0F, 0F)

fun sampleCpuMemory(): CpuMemoryUsage {
    // Calls within 300 ms of the previous attempt reuse the cached value. The timestamp updates
    // before the run, so a failed attempt also throttles.
    return if (System.currentTimeMillis() - lastSampleTime > 300) {
        lastSampleTime = System.currentTimeMillis()
        try {
            val runtime = Runtime.getRuntime()
            val process =
                runtime.exec("top -n 1 -o PID,%CPU,%MEM -p ${Process.myPid()} -q")
            BufferedReader(InputStreamReader(process.inputStream)).use { bufferdReader ->
                bufferdReader.lineSequence().firstOrNull { line -> line.trim().isNotEmpty() }
            }?.split("\\s+".toRegex())?.let { parts ->
                if (parts.size > 1) {
                    // The last two whitespace-separated fields are read as %CPU and %MEM, so "1234
                    // 5.3 2.1" gives 5.3 and 2.1. A non-numeric field throws, and the cached value
                    // is returned instead.
                    CpuMemoryUsage(parts[parts.size - 2].toFloat(), parts[parts.size - 1].toFloat())
                } else null
            }?.let { usage ->  lastCpuMemory = usage  }
            lastCpuMemory
        } catch (e: Exception) {
            e.printStackTrace()
            lastCpuMemory
        }
    } else lastCpuMemory
}

val dateTimeFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) }

val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

fun Long.formatDateTime(): String = dateTimeFormat.format(this)

fun formatDate(): String = dateFormat.format(Date())

