package com.galleza.soulmatch

import android.app.Application
import android.os.Debug
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import shark.HprofHeapGraph.Companion.openHeapGraph
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Stand-in for KOOM's monitor core (com.kwai.koom, not served by any registry), behind the app's
 * [KoomManager]. Every five seconds it reads how much of the Java heap's limit is in use; after
 * maxCount readings in a row above the config's threshold (percent) it dumps the heap into the
 * config's folder, reads the dump with shark (the served heap reader), writes a report of the
 * classes with the most instances beside it and hands the report to the callback. KOOM's forked
 * dump and its leak rules are absent; where the runtime can't dump (a JVM host), nothing is
 * reported.
 */
class KoomManagerImpl(private val application: Application) {
    @Volatile
    private var config: OomMonitorConfig? = null
    @Volatile
    private var reportCallback: HeapReportCallback? = null
    private var overCount = 0
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "koom").apply { isDaemon = true } }

    fun addListener(config: OomMonitorConfig) {
        this.config = config
    }

    fun applyOffset(callback: HeapReportCallback) {
        reportCallback = callback
    }

    fun start() {
        executor.scheduleWithFixedDelay({ check() }, 5, 5, TimeUnit.SECONDS)
    }

    private fun check() {
        val config = config ?: return
        val runtime = Runtime.getRuntime()
        val ratio = (runtime.totalMemory() - runtime.freeMemory()) * 100F / runtime.maxMemory()
        overCount = if (ratio > config.threshold) overCount + 1 else 0
        if (overCount < config.maxCount) {
            return
        }
        overCount = 0
        val dir = File(config.dirPath).apply { mkdirs() }
        val hprof = File(dir, "${System.currentTimeMillis()}.hprof")
        try {
            Debug.dumpHprofData(hprof.absolutePath)
            val report = File(dir, hprof.nameWithoutExtension + ".json")
            report.writeText(analyze(hprof, ratio).toString())
            hprof.delete()
            reportCallback?.onReport(report)
        } catch (e: Throwable) {
            AppLog.error("koom: heap dump failed, ${e.message}")
        }
    }

    private fun analyze(hprof: File, ratio: Float): JsonObject {
        val counts = hprof.openHeapGraph().use { graph -> graph.instances.groupingBy { it.instanceClassName }.eachCount() }
        val classes = JsonArray()
        counts.entries.sortedByDescending { it.value }.take(20).forEach {
            classes.add(JsonObject().apply { addProperty("name", it.key); addProperty("instances", it.value) })
        }
        return JsonObject().apply {
            addProperty("package", application.packageName)
            addProperty("heapRatio", ratio)
            add("classes", classes)
        }
    }
}
