/*
 * Registers source on the main thread so each value it emits is copied into receiver, and returns
 * a handle that can remove it again.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T> addSourceOnMain(
    receiver: MergingLiveData<T>,
    source: LiveData<T>
): SourceHandle {
    return withContext(Dispatchers.Main.immediate) {
        receiver.addSource(source) {
            receiver.value = it
        }
        SourceHandle(source, receiver)
    }
}
