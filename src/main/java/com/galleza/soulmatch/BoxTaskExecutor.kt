package com.galleza.soulmatch

import io.objectbox.BoxStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the repository's tasks on ImRepository's single-thread dispatcher, so they run in the order
 * they were launched and never two at once.
 */
class BoxTaskExecutor(boxStore: BoxStore) {

    private var state = MessageDatabase(boxStore)

    fun launch(task: BoxTask): Job = GlobalScope.launch(ImRepository.dispatcher) {
        state = task.execute(state)
    }
}
