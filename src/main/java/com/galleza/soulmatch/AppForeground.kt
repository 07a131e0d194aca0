package com.galleza.soulmatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * The app's foreground state as a flag: 1 once a screen of the app is started, 0 once every
 * screen is stopped. Read from the process lifecycle; the flag has no value until the first
 * change after it was first asked for (the observer then gets the current state at once).
 */
private val foregroundFlag: MutableLiveData<Int> by lazy {
    MutableLiveData<Int>().also { flag ->
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> flag.value = 1
                Lifecycle.Event.ON_STOP -> flag.value = 0
                else -> {
                }
            }
        })
    }
}

fun getForegroundFlag(): LiveData<Int> = foregroundFlag

/** A screen of the app is started (visible) now. */
fun isForeground(): Boolean =
    ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
