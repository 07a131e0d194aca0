/*
 * Delivers one non-null LiveData value to action when owner is resumed, else waits through once
 * for ON_RESUME, then detaches from liveData.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class LifecycleOnceObserver<T>(
    private val action: (T) -> Unit,
    private val liveData: LiveData<T>,
    private val owner: LifecycleOwner
): Observer<T> {
    override fun onChanged(value: T) {
        if (value != null) {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                action(value)
                liveData.removeObserver(this)
            } else {
                // Each non-null value arriving before resume schedules its own pending call.
                once(owner, Lifecycle.Event.ON_RESUME) {
                    action(value)
                    liveData.removeObserver(this)
                }
            }
        }
    }
}
