/*
 * Holds the client-side state of one call: room id, slot, both users, microphone and speaker
 * flags, and LiveData for stability, an elapsed counter and the two link statuses. Room messages
 * arrive through onMessageArrival, which parses them with the shared LinkManagerHolder and
 * republishes them. onCallLink stores the room data and starts the session through LinkDelegate.
 * onCallConnect starts a one-second counter. release shuts down the session, the shared sticky
 * store, the heartbeat timer and the counter. Reports to LinkRoomReporter are sent only once
 * liveId holds a room id other than blank or "0".
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.CallConnectMessage
import com.galleza.soulmatch.link.model.CallLinkMessage
import com.galleza.soulmatch.link.model.EndMessage
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

@ObsoleteCoroutinesApi
class LinkViewModel : LiveSlot, LiveMessageListener, LinkCallback {

    /**
     * Set only in onCallLink; outside callers cannot write it.
     */
    override var slot: Int = 0
        private set
    /**
     * "0" means no room yet; the report guards below skip both "0" and blank ids.
     */
    var liveId: String = "0"
        private set
    override val live: String
        get() = liveId
    var targetUser: UserSimple? = null
    var myUser: UserSimple? = null
    private var serviceConnected: Boolean = false
    private var serviceDisconnected: Boolean = true
    override var duration: Long = 0

    val unStabilityState = SettableLiveData<Boolean>()
    /**
     * Starts at -1, so the immediate first tick in onCallConnect makes it 0, and it then equals
     * the whole seconds since connect.
     */
    val heartbeatCounter = SettableLiveData<Int>(-1)

    // 待机状态
    val readyState = SettableLiveData<Boolean>(false)
    // 自身状态
    val selfStatus = SettableLiveData<Int>()
    // 对方状态
    val peerStatus = SettableLiveData<Int>()

    private val sessionConfig by lazy { LinkDelegate(this) }
    private val captureState = PortReceiver(this)
    /**
     * Started as soon as the view model is built, and stopped only by release.
     */
    private val aeState = HeartbeatTimer(this).apply {
        start()
    }

    var tickerChannel: ReceiveChannel<Unit>? = null

    fun onCallLink(msg: CallLinkMessage) {
        liveId = msg.live
        slot = msg.slot
        targetUser = msg.getTaUser()
        myUser = msg.getMyUser()
        captureState.start()
        // The call service carries the call's sound from the room on; release() disconnects it.
        sessionConfig.connect()

        // The result is ignored here; onReceive sends the same request and reads its answer.
        requestKeepAlive(liveId, slot)
    }

    fun onCallLinkUsers(msg: CallLinkMessage) {
        sessionConfig.syncLinks(0L, msg.users)
        sessionConfig.updateLinks(0L, msg.users)
        sessionConfig.setMixerMute(true)
    }


    fun onCallConnect(msg: CallConnectMessage) {
        // Applies the flags stored earlier to the new connection.
        sessionConfig.setMixerMute(serviceConnected)
        setServiceDisconnected(serviceDisconnected)

        MainScope().launch {
            // Cancelling the old channel makes the earlier loop's suspended receive throw, which
            // ends that loop. The counter is not reset, so a repeat call continues from its
            // current value.
            tickerChannel?.cancel()
            tickerChannel = ticker(1000, 0)
            tickerChannel?.receive()
            while (true) {
                // Runs on MainScope, so the value is set on the main thread, once per tick.
                heartbeatCounter.value = (heartbeatCounter.value ?: 0) + 1
                tickerChannel?.receive()
            }
        }
    }

    fun stopSession() {
        sessionConfig.sendSessionPause()
    }

    fun pauseSession() {
        sessionConfig.pauseSession()
    }

    fun endSession() {
        sessionConfig.sendSessionEnd()
    }

    fun setServiceConnected(connected: Boolean) {
        serviceConnected = connected
        sessionConfig.setMixerMute(connected)
        if (this.liveId.isNotBlank() && this.liveId != "0") {
            LinkRoomReporter.reportMute(captureState, liveId, duration, connected)
        }
    }

    fun setServiceDisconnected(disconnected: Boolean) {
        serviceDisconnected = disconnected
        sessionConfig.setMixerSpeaker(disconnected)

        // The speaker state is also copied into the shared SpeakerStateHolder.
        SpeakerStateHolder.instance.setSpeakerOn(disconnected)
    }

    fun connectSuccess() {
        if (this.liveId.isNotBlank() && this.liveId != "0") {
            LinkRoomReporter.reportConnected(captureState, liveId, slot, duration)
        }
    }

    fun serviceConnected() {
        connectSuccess()

        // Calls run in a fixed order: connected report, dispose captureState, hangup report, then
        // release.
        captureState.dispose()

        if (this.liveId.isNotBlank() && this.liveId != "0") {
            LinkRoomReporter.reportHangup(captureState, liveId, duration)
        }

        release()
    }

    fun release() {
        sessionConfig.disconnect()

        // This clears the sticky store of the shared instance, so later subscribers anywhere get
        // no replay of this call's messages.
        LinkManagerHolder.instance().dispose()

        aeState.dispose()

        tickerChannel?.cancel()
    }

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        val msg = LinkManagerHolder.instance().parseEvent(event, type, message)
        if (msg != null) {
            // A message whose check() is true is dropped when it belongs to another room. A
            // message whose check() is false is dispatched whatever room it came from.
            if (msg.check()) {
                if (live != this.liveId) {
                    AppLog.debug("LinkOne2OneViewModel.onMessageArrival():$live != ${this.liveId}, $event, $type, $message")
                    return
                }
            }
            LinkManagerHolder.instance().dispatch(msg)
        }
    }

    override fun onClose() {
        LinkRoomReporter.reportClose(captureState, liveId, duration)
    }

    override fun onReceive() {
        LinkRoomReporter.reportHeartbeat(captureState, liveId, slot, duration)

        requestKeepAlive(liveId, slot).observeOnce {
            if (it.isSuccess) {
                // A missing body counts as unstable, and the LiveData is written only on change,
                // so observers are not notified again with the same value.
                val isUnStability = it.data?.isUnStability ?: true
                if (isUnStability != unStabilityState.value)
                    unStabilityState.value = isUnStability
            } else {
                // Only error code 2609 ends the call, by dispatching an EndMessage with the error
                // text, or an empty text when there is none. Other failures are ignored.
                if (it.errorCode == 2609) {
                    LinkManagerHolder.instance().dispatch(EndMessage(it.errorMsg ?: ""))
                }
            }
        }
    }

    override fun onLinkStatus(link: Link, status: Int) {
        // The status goes to selfStatus when the link belongs to the logged-in user, and to
        // peerStatus otherwise.
        if (link.uid == UserManager.ins().loginUid) {
            selfStatus.postValue(status)
        } else {
            peerStatus.postValue(status)
        }
    }

    override fun onLinkResult(link: Link, result: Int) {
    }
}
