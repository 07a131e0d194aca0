/*
 * Holds one UI state and applies actions to it on a background coroutine, bumping a version each
 * time the state changes.
 */
package com.galleza.soulmatch

import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class StateStore<T, State : UiState<T>> {

    abstract var state: State

    internal var version: Long = 0L

    // Applies the action to the current state; a changed state is stored with the next version
    fun launch(action: StateAction<T, State>): Job {
        return synchronized(this) {
            GlobalScope.launch(DispatcherProvider.dispatcher) {
                // An action that throws is reported to Bugly and leaves the state as it was, so
                // the version is not bumped.
                val newState = try {
                    action.process(state)
                }catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("私信库异常", e))
                    state
                }

                // Changes are judged with equals, so a new instance equal to the old state is
                // dropped.
                if (newState != state) {
                    state = newState
                    state.version = ++version
                }
                state
            }
        }
    }
}
