/*
 * Keeps a per-scene timestamp that becomes part of scene keys and queues show events. The discRec
 * and discNear timestamps start when the object loads.
 */
package com.galleza.soulmatch

object SceneReporter {
    private val lastReportTimes = mutableMapOf( kotlin.Pair("discRec", System.currentTimeMillis()),
        kotlin.Pair("discNear", System.currentTimeMillis()))

    fun markShown(sceneId: String, force: Boolean = false) {
        val current = System.currentTimeMillis()
        // Unforced calls refresh only after more than 300000 ms, so an unknown scene, which counts
        // from 0, is set on its first call.
        if (force) lastReportTimes[sceneId] = current
        else if (current - (lastReportTimes[sceneId] ?: 0L) > 300000L) { // 超过5分钟才刷新
            lastReportTimes[sceneId] = current
        }
    }

    fun buildSceneKey(sceneId: String)  = "${UserManager.ins().uid}_${sceneId}_${lastReportTimes[sceneId]}"


    fun reportShow(sceneId: String, itemId: String, position: Int, token: String, expr: String) {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "show", "{}", itemId, position, token, expr))
        }
    }
}
