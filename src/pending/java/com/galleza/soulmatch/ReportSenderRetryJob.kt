/*
 * Sends one behavior report from the param's fields on the caller's thread, then launches on the
 * given scope's main dispatcher.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportSenderRetryJob(
    private val scope: CoroutineScope,
    private val param: MiddleGroundParam
) {
    fun run() {
        // A failing send is caught and ignored, so control always reaches the launch below.
        try {
            ReportSender.instance.send(param.sceneId, param.itemId, param.position, param.behaviorValue, param.token, param.expr)
        } catch (e: Exception) {
        }
        scope.launch(Dispatchers.Main) { }
    }
}
