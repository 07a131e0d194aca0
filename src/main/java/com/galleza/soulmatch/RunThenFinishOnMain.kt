package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Runs the handler (a failure yields null) and hands the result to finish on the main thread.
val runThenFinishOnMain: (handler: () -> Any?, scope: CoroutineScope, finish: (result: Any?) -> Unit) -> Unit =
    { handler, scope, finish ->
        val result = try {
            // Only Exception is caught; an Error escapes and finish is never scheduled.
            handler()
        } catch (e: Exception) {
            null
        }
        scope.launch(Dispatchers.Main) {
            finish(result)
        }
    }
