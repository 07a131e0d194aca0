package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reports the link action for [type] (0 or 1), ignoring failures, then switches back to the main thread.
 */
fun runShowLinkAction(scope: CoroutineScope, param: MiddleGroundParam, type: Int) {
    // Reporting errors are swallowed, so a failed report never reaches the caller.
    try {
        // 0 reports audio chat, 1 video chat; other values report nothing.
        when(type) {
            0-> { ActionReporter.clickAudioChat(param.sceneId, param.itemId, param.position, param.behaviorValue, param.token, param.expr) }
            1-> { ActionReporter.clickVideoChat(param.sceneId, param.itemId, param.position, param.behaviorValue, param.token, param.expr) }
            else-> {/*Do Nothing*/}
        }
    } catch (e: Exception) { }
    scope.launch(Dispatchers.Main) { }
}
