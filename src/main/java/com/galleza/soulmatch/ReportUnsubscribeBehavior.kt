package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The report call runs synchronously on the caller's thread; the scope serves only the launch
 * below.
 */
internal fun CoroutineScope.reportUnsubscribeBehavior(param: MiddleGroundParam) {
    try {
        BehaviorReporter.unsubscribe(param.sceneId, param.itemId, param.position, param.behaviorValue, param.token, param.expr)
    } catch (e: Exception) {
        // Reporting failures are ignored.
    }
    // Nothing is done with the result on the main thread.
    launch(Dispatchers.Main) { }
}
