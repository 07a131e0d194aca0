/*
 * Removes a LiveData source from a MergingLiveData at most once. It either suspends until the main
 * thread has done it or launches the removal without waiting.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SourceHandle(
    private val source: LiveData<*>,
    private val mediator: MergingLiveData<*>
) : DisposableHandle {
    /**
     * Both removal paths run on the main thread, so this flag is read and set there only, which
     * blocks a second removeSource.
     */
    private var removed = false
    suspend fun disposeOnMain() {
        withContext(Dispatchers.Main.immediate) {
            removeSourceOnce()
        }
    }

    override fun dispose() {
        // source removal is posted to the main thread
        CoroutineScope(Dispatchers.Main.immediate).launch {
            removeSourceOnce()
        }
    }

    private fun removeSourceOnce() {
        if (!removed) {
            mediator.removeSource(source)
            removed = true
        }
    }
}
