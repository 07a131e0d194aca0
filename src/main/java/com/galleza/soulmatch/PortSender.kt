/*
 * Sends JSON commands over the shared socket connection once the live id of the given LiveSlot has
 * been registered with it. subscribe() starts that registration. Until it succeeds, sendWith()
 * queues each request in pendingMessages. The success callback then flushes the queue and marks
 * the sender connected. The lock and the connected flag together decide whether a request is
 * queued or sent at once, so no request slips in between the flush and the flag change.
 */
package com.galleza.soulmatch

import com.wellara.conn.core.uint.UInt16
import com.quavatro.ingkee.network.http.DefaultSubscriber
import org.json.JSONObject
import rx.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

class PortSender(
    private val request: LiveSlot? = null
) : BaseSender() {
    /**
     * Shared by every request built in sendWith(); it only logs the outcome, so a failed send is
     * not retried here.
     */
    private val callbackLazy = lazy {
        object : Connection.SendCallback {
            override fun onSuccess() {
                AppLog.debug("PortSender.onSocketSuccess()")
            }

            override fun onFailure(code: Int, cause: Throwable?) {
                AppLog.debug("PortSender.onSocketFail():code = ${code}, cause = ${cause?.message}")
            }

        }
    }
    private val callback get() = callbackLazy.value

    /**
     * Set to true by the live id success callback; read under the lock to choose between sending
     * and queueing.
     */
    private val connected = AtomicBoolean(false)
    private val lock = ReentrantLock()

    private val pendingMessages = mutableListOf<PendingRequest>()

    fun subscribe() {
        AppLog.debug("PortSender.subscribe():${request?.live ?: ""}, ${request?.slot ?: -1}")
        ConnectionHelper.isFeatureEnabled(request?.live ?: "")
        syncHistory(0)
    }

    fun unsubscribe() {
        ConnectionHelper.reportEvent(request?.live ?: "")
        release()
    }

    /**
     * At most three attempts (retry 0, 1, 2), 200 ms apart. After the last failure, connected
     * stays false and queued messages are never flushed. A missing connection skips the call, with
     * the same result.
     */
    private fun syncHistory(retry: Int) {
        AppLog.debug("PortSender.syncHistory():${retry}")
        if (retry >= 3) return
        ConnectionFacade.getInstance().launcher.connection?.sendLiveId(
            request?.live ?: "",
            object : Connection.SendCallback {
                override fun onSuccess() {
                    AppLog.debug("PortSender.syncHistory():success ${connected.get()}, ${pendingMessages.size}")
                    // Holding the lock while setting the flag and flushing means a concurrent
                    // sendWith() either queues before the flush or sends after it, which keeps
                    // queued messages in order.
                    lock.lock()
                    connected.set(true)
                    pendingMessages.forEach { message ->
                        send(message)
                    }
                    pendingMessages.clear()
                    lock.unlock()
                }

                override fun onFailure(code: Int, cause: Throwable?) {
                    AppLog.debug("PortSender.syncHistory():code = ${code}, cause = ${cause?.message}")
                    // Schedules the next attempt 200 ms later through an Rx delay rather than
                    // blocking the callback thread.
                    Observable.just(retry + 1)
                        .delay(200L, TimeUnit.MILLISECONDS)
                        .doOnNext { syncHistory(it) }
                        .subscribe(DefaultSubscriber("PortSender syncHistory error."))
                }
            })
    }

    /**
     * For event "join" and version 3 this yields {"b":{"ev":"join"},"version":3}.
     */
    fun buildEventJson(event: String, version: Long): JSONObject {
        val who = JSONObject()
        who.put("ev", event)
        return JSONObject().also {
            it.put("b", who)
            it.put("version", version)
        }
    }

    fun sendWith(cmd: UInt16 = MessageCmd.COMMON, data: JSONObject, event: String) {
        OneTracker.trackBegin(event, data.toString())
        AppLog.debug("PortSender.sendWith():${connected.get()}, cmd = ${cmd}, data = ${data}")
        val pendingMessage = PendingRequest.builder(cmd, data).withCallback(callback).build()
        lock.lock()
        if (connected.get()) {
            send(pendingMessage)
        } else {
            pendingMessages.add(pendingMessage)
        }
        lock.unlock()
    }

}
