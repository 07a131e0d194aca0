/*
 * Runs submitted job factories one at a time. A single IO coroutine reads the unlimited channel in
 * order, starts each job, and waits for it to finish before taking the next one.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
class RequestQueue {
    private var requestChannel = Channel<() -> Job>(Channel.UNLIMITED)

    init {
        GlobalScope.launch(Dispatchers.IO) {
            for (request in requestChannel) {
                val deferred = request.invoke()
                // Waiting here keeps jobs strictly sequential: the next factory is not invoked
                // until this job completes.
                deferred.join()
            }
            requestChannel.close()
        }
    }

    fun submitRequest(request: () -> Job) {
        GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Once the channel is closed, new requests are dropped silently instead of failing.
            if (!requestChannel.isClosedForSend) {
                requestChannel.send(request)
            }
        }
    }
}
