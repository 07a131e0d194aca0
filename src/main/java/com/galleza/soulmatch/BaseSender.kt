package com.galleza.soulmatch

import java.util.concurrent.ConcurrentHashMap

/**
 * Sends requests as bus messages over the long connection. [release] forgets the callbacks of
 * requests still on the way (they fall back to [Connection.SendCallback.DEFAULT]); later sends go
 * out as usual.
 */
abstract class BaseSender {

    private val inFlight = ConcurrentHashMap<String, PendingRequest>()

    /**
     * Without a connection the request fails at once with -1, the code Connection gives for a
     * missing channel.
     */
    fun send(request: PendingRequest) {
        val connection = ConnectionFacade.getInstance().launcher.connection
        if (connection == null) {
            request.callback.onFailure(-1, null)
            return
        }
        inFlight[request.requestId] = request
        connection.sendBusMessage(request.messageId, request.payload, object : Connection.SendCallback {
            override fun onSuccess() {
                inFlight.remove(request.requestId)
                request.callback.onSuccess()
            }

            override fun onFailure(code: Int, cause: Throwable?) {
                inFlight.remove(request.requestId)
                request.callback.onFailure(code, cause)
            }
        })
    }

    fun release() {
        inFlight.values.forEach { it.callback = Connection.SendCallback.DEFAULT }
        inFlight.clear()
    }
}
